// Stand-in for the Play store's in-app billing service interface (billing API version 3), written as
// the Java an AIDL compiler makes from an interface of the three calls the app makes.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	/** 0 if the billing API version and item type ("inapp") are supported. */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST. */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

	/** RESPONSE_CODE and, when 0, BUY_INTENT: the PendingIntent of the purchase screen. */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
			throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
		/**
		 * These codes count the three calls on from FIRST_CALL_TRANSACTION. In the Play store's
		 * AIDL interface, getSkuDetails sits between isBillingSupported and getBuyIntent, and
		 * getPurchases comes after getBuyIntent. So here getPurchases and getBuyIntent carry other
		 * codes than the real service uses, and they match only this stub's own Proxy and Stub.
		 */
		static final int TRANSACTION_isBillingSupported = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_getPurchases = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getBuyIntent = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The local implementation when the binder is in this process, else a proxy to it. */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IInAppBillingService)
				return (IInAppBillingService) local;
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code < TRANSACTION_isBillingSupported || code > TRANSACTION_getBuyIntent)
				return super.onTransact(code, data, reply, flags);
			data.enforceInterface(DESCRIPTOR);
			if (code == TRANSACTION_isBillingSupported) {
				int result = isBillingSupported(data.readInt(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeInt(result);
			} else {
				Bundle result = code == TRANSACTION_getPurchases
						? getPurchases(data.readInt(), data.readString(), data.readString(), data.readString())
						: getBuyIntent(data.readInt(), data.readString(), data.readString(), data.readString(),
								data.readString());
				reply.writeNoException();
				reply.writeTypedObject(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			return true;
		}

		private static class Proxy implements IInAppBillingService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					data.writeString(packageName);
					data.writeString(type);
					mRemote.transact(TRANSACTION_isBillingSupported, data, reply, 0);
					reply.readException();
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
					throws RemoteException {
				return callForBundle(TRANSACTION_getPurchases, apiVersion, packageName, type, continuationToken);
			}

			public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
					String developerPayload) throws RemoteException {
				return callForBundle(TRANSACTION_getBuyIntent, apiVersion, packageName, sku, type, developerPayload);
			}

			private Bundle callForBundle(int code, int apiVersion, String... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(apiVersion);
					for (String arg : args)
						data.writeString(arg);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply.readTypedObject(Bundle.CREATOR);
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
