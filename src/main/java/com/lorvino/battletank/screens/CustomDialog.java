/*
 * A scene2d Dialog that uses the skin's "dialog" style and is modal, fixed in place and not
 * resizable. It sets padding defaults for its content and button cells.
 */
package com.lorvino.battletank.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class CustomDialog extends Dialog {

	public CustomDialog(String title, Skin skin) {
		super(title, skin, "dialog");
		initialize();
	}

	private void initialize() {
		getButtonTable().defaults().padLeft(12).padRight(12).padTop(5).padBottom(5); 
		getContentTable().defaults().pad(15);		
		setModal(true);
		setMovable(false);
		setResizable(false);		
	}
}
