/*
 * Binder interface laid out the way AIDL does it. Stub is the service-side base: onTransact checks
 * the interface token, reads arguments in the order Proxy writes them, calls the implementation,
 * and writes the exception status and any result. asInterface returns the local Stub when it lives
 * in the caller's process, and otherwise wraps the binder in Proxy. Proxy turns each call into
 * Parcels, transacts, and uses a registered default implementation when transact returns false.
 * Default implements every method as a no-op, with appFrontTime returning 0.
 */
package com.lannoria.www.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActivityCounter extends IInterface {
	
	abstract class Stub extends Binder implements IActivityCounter {
		
		/**
		 * Proxy writes this token and enforceInterface on the stub side checks it, so both ends
		 * must use the same string.
		 */
		private static final String DESCRIPTOR = "com.lannoria.www.ipc.IActivityCounter";
		
		/**
		 * Stub and Proxy share these codes, so each method's code must be the same at both ends of
		 * the binder.
		 */
		static final int TRANSACTION_activityPause = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_activityResume = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_appendActivityEvent = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_appFrontTime = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_count = IBinder.FIRST_CALL_TRANSACTION + 4;
		
		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface can
			// hand it back directly.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IActivityCounter asInterface(IBinder iBinder){
			if (iBinder == null)
				return null;
			
			IInterface i = iBinder.queryLocalInterface(DESCRIPTOR);
			// For a same-process binder the local object is returned and calls skip parceling
			// entirely.
			if (i != null && (i instanceof IActivityCounter))
				return (IActivityCounter) i;
			
			return new Proxy(iBinder);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query with DESCRIPTOR.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_activityPause:
				data.enforceInterface(DESCRIPTOR);
				this.activityPause();
				reply.writeNoException();
				return true;
			case TRANSACTION_activityResume:
				data.enforceInterface(DESCRIPTOR);
				this.activityResume();
				reply.writeNoException();
				return true;
			case TRANSACTION_appendActivityEvent:
				data.enforceInterface(DESCRIPTOR);
				// Reads the string and then the int, matching the order in which
				// Proxy.appendActivityEvent writes them.
				String event = data.readString();
				int times = data.readInt();
				this.appendActivityEvent(event, times);
				reply.writeNoException();
				return true;
			case TRANSACTION_appFrontTime:
				data.enforceInterface(DESCRIPTOR);
				int result = this.appFrontTime();
				// The exception status goes before the result because Proxy.appFrontTime calls
				// readException and then readInt.
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			case TRANSACTION_count:
				data.enforceInterface(DESCRIPTOR);
				this.count();
				reply.writeNoException();
				return true;
			}
			// Unknown codes go to Binder's own handling, which typically returns false, and Proxy
			// treats that as the cue to use sDefaultImpl.
			return super.onTransact(code, data, reply, flags);
		}
		
		/**
		 * Only one call may succeed: once an implementation is set, any later call throws, and a
		 * null impl returns false and leaves nothing set.
		 */
		public static boolean setDefaultImpl(IActivityCounter impl){
			if (Proxy.sDefaultImpl != null) {
				throw new IllegalStateException("setDefaultImpl() called twice");
			}
			if (impl != null) {
				Proxy.sDefaultImpl = impl;
				return true;
			}
			return false;
		}
		
		public static IActivityCounter getDefaultImpl(){
			return Proxy.sDefaultImpl;
		}
		
		
		private static class Proxy implements IActivityCounter {
			private IBinder mRemote;
			
			Proxy(IBinder iBinder){
				mRemote = iBinder;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			
			public String getInterfaceDescriptor(){
				return DESCRIPTOR;
			}
			
			@Override
			public void activityPause() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					// A false result means the call was not handled. The registered default
					// implementation, if any, then serves it instead, and no reply is read.
					boolean isServerAlive = mRemote.transact(TRANSACTION_activityPause, data, reply, 0);
					if (!isServerAlive && getDefaultImpl() != null) {
						getDefaultImpl().activityPause();
						return;
					}
					// Rethrows any exception the stub side recorded with writeNoException's
					// counterpart.
					reply.readException();
				} finally {
					// Both parcels are recycled in finally, so they go back to the pool even when
					// transact or readException throws.
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public void activityResume() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					boolean isServerAlive = mRemote.transact(TRANSACTION_activityResume, data, reply, 0);
					if (!isServerAlive && getDefaultImpl() != null) {
						getDefaultImpl().activityResume();
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public void appendActivityEvent(String event, int time) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					data.writeString(event);
					data.writeInt(time);
					boolean isServerAlive = mRemote.transact(TRANSACTION_appendActivityEvent, data, reply, 0);
					if (!isServerAlive && getDefaultImpl() != null) {
						getDefaultImpl().appendActivityEvent(event, time);
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public int appFrontTime() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					boolean isServerAlive = mRemote.transact(TRANSACTION_appFrontTime, data, reply, 0);
					if (!isServerAlive && getDefaultImpl() != null) {
						return getDefaultImpl().appFrontTime();
					}
					reply.readException();
					// Only valid after readException, since the stub writes the status before the
					// int.
					return reply.readInt();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			@Override
			public void count() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(getInterfaceDescriptor());
					boolean isServerAlive = mRemote.transact(TRANSACTION_count, data, reply, 0);
					if (!isServerAlive && getDefaultImpl() != null) {
						getDefaultImpl().count();
						return;
					}
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
			
			/**
			 * Static and shared by every Proxy; it is set only through setDefaultImpl.
			 */
			public static IActivityCounter sDefaultImpl;
		}
	}
	
	void activityPause() throws RemoteException;
	
	void activityResume() throws RemoteException;
	
	void appendActivityEvent(String event, int times) throws RemoteException;
	
	int appFrontTime() throws RemoteException;
	
	void count() throws RemoteException;
	
	/**
	 * No-op implementation; asBinder returns null, so it has no binder to transact with.
	 */
	class Default implements IActivityCounter {
		
		@Override
		public void activityPause() throws RemoteException {
			
		}
		
		@Override
		public void activityResume() throws RemoteException {
			
		}
		
		@Override
		public void appendActivityEvent(String event, int time) throws RemoteException {
			
		}
		
		@Override
		public int appFrontTime() throws RemoteException {
			return 0;
		}
		
		@Override
		public void count() throws RemoteException {
			
		}
		
		@Override
		public IBinder asBinder() {
			return null;
		}
	}
}
