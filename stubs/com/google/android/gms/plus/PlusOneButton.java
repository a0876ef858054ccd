// Stand-in for Google Play services' com.google.android.gms.plus.PlusOneButton: the +1 button for a URL.
// There is no Google+ server: a press opens the URL, as an activity for result with the given request code.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {
	private int mAnnotation;
	private int mSize;
	private String mUrl;
	private int mRequestCode;

	public PlusOneButton(Context context) {
		super(context);
		setText("+1");
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUrl != null) {
					((Activity) getContext()).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)), mRequestCode);
				}
			}
		});
	}

	public void setAnnotation(int annotation) {
		mAnnotation = annotation;
	}

	public void setSize(int size) {
		mSize = size;
	}

	public void initialize(String url, int requestCode) {
		mUrl = url;
		mRequestCode = requestCode;
	}
}
