/*
 * Defines a Binder interface for calls between processes, together with its receiving side, Stub,
 * and its sending side, Proxy. A client passes the IBinder it holds to Stub.asInterface. Inside
 * the same process it gets the service object itself; otherwise it gets a Proxy. The Proxy writes
 * the interface token and the arguments into a Parcel and calls transact with a fixed numeric
 * code. Stub.onTransact switches on that code, checks the token, reads the arguments back, calls
 * the abstract method a subclass implements, and writes a no-exception header plus any result. For
 * every code, the Proxy's write order and the Stub's read order must stay identical, because a
 * Parcel carries no field names.
 */
package com.jalnovik.app.internal;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalnovik.component.appdownload.GetDownloadTaskStateListener;
import com.jalnovik.component.appdownload.IAppDownloadListenner;
import com.jalnovik.component.appdownload.IRefreshTicketsCallback;
import com.jalnovik.proxy.browser.IQzoneServiceCallback;

import dalvik.system.Zygote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method throws RemoteException because, through a Proxy, it becomes a blocking
 * cross-process call that fails if the remote process cannot be reached. The order of declarations
 * here has no effect on the wire. Each method's transaction code is fixed separately in
 * Stub.onTransact and in the matching Proxy method; for example, setDimensions, declared first,
 * travels as code 13.
 */
public abstract interface IQzoneApi extends IInterface {
	/**
	 * Travels as code 13 with two ints, width first and height second; the reply carries only the
	 * exception header.
	 */
	public abstract void setDimensions(int width, int height)
			throws RemoteException;

	/**
	 * Code 49. The boolean crosses as an int, 1 or 0, followed by the key string.
	 */
	public abstract void setFlag(boolean accept, String key)
			throws RemoteException;

	public abstract void setTimestamp(int key, long timestamp)
			throws RemoteException;

	public abstract void clearAll() throws RemoteException;

	public abstract void flush() throws RemoteException;

	/**
	 * Code 14. Both ints are written and read in argument order, so swapping them in one side
	 * alone would silently exchange the two values.
	 */
	public abstract void clearRange(int key1, int key2)
			throws RemoteException;

	public abstract void start() throws RemoteException;

	public abstract void stop() throws RemoteException;

	public abstract void pause() throws RemoteException;

	public abstract void resume() throws RemoteException;

	public abstract void release() throws RemoteException;

	/**
	 * Code 21 with three strings; the reply is a single string. getInt, getLong and getDouble
	 * (codes 22 to 24) send the same two leading strings and differ only in the type of the
	 * default value and of the reply.
	 */
	public abstract String getString(String key, String field,
			String defValue) throws RemoteException;

	public abstract int getInt(String key, String field,
			int defValue) throws RemoteException;

	public abstract long getLong(String key, String field,
			long defValue) throws RemoteException;

	public abstract double getDouble(String key, String field,
			double defValue) throws RemoteException;

	public abstract void setPreference(String key, String value)
			throws RemoteException;

	public abstract String getLoginUrl() throws RemoteException;

	public abstract void openPage(String page) throws RemoteException;

	public abstract String getChannelId() throws RemoteException;

	/**
	 * Code 11. A null result is sent as a single 0 marker; a non-null one is sent as 1 followed by
	 * its parcel form, and the Proxy rebuilds it through IAccountInfo.CREATOR.
	 */
	public abstract IAccountInfo getAccountInfo2() throws RemoteException;

	public abstract long getServerTime() throws RemoteException;

	public abstract String getSessionId() throws RemoteException;

	public abstract String getCookie() throws RemoteException;

	/**
	 * Code 9. The ticket name goes out as a string; the result uses the same 0-or-1 marker as
	 * getAccountInfo2, so null is a possible return value.
	 */
	public abstract Ticket getTicket(String ticketName) throws RemoteException;

	public abstract int getStatusCode() throws RemoteException;

	public abstract int getLevel() throws RemoteException;

	public abstract String getNickname() throws RemoteException;

	public abstract void setNickname(String nickname) throws RemoteException;

	public abstract String getAvatarUrl() throws RemoteException;

	/**
	 * Code 30: key, then timeout as a long, then the callback as a binder. The reply carries only
	 * the exception header, so any outcome reaches the caller only through the callback.
	 */
	public abstract void refreshTicket(String key, long timeout,
			IRefreshTicketsCallback callback)
			throws RemoteException;

	/**
	 * Code 25. It has the same shape as refreshTicket but without the timeout; the callback binder
	 * is written last.
	 */
	public abstract void refreshTickets(String key,
			IRefreshTicketsCallback callback)
			throws RemoteException;

	/**
	 * Code 15. The five strings travel in parameter order, followed by the listener as a binder,
	 * or a null binder when no listener is given.
	 */
	public abstract void downloadApp(String text1, String text2,
			String text3, String text4, String text5,
			IAppDownloadListenner listener)
			throws RemoteException;

	/**
	 * Code 20. The listener binder is written before the string, the reverse of
	 * registerTaskListener, which writes the string first.
	 */
	public abstract void registerDownloadListener(
			IAppDownloadListenner listener,
			String packageName) throws RemoteException;

	public abstract void unregisterDownloadListener(
			IAppDownloadListenner listener,
			String url) throws RemoteException;

	public abstract void registerTaskListener(String url,
			GetDownloadTaskStateListener listener)
			throws RemoteException;

	public abstract void cancelTask(String dir) throws RemoteException;

	public abstract void pauseTask(String dir) throws RemoteException;

	public abstract void cancelDownload(String url)
			throws RemoteException;

	public abstract void removeTask(String url) throws RemoteException;

	public abstract void installApp(String key) throws RemoteException;

	/**
	 * Code 12. The request arguments are a nullable parcelable preceded by a 0-or-1 marker, and
	 * the callback follows as a binder.
	 */
	public abstract void startTransfer(IRequestArgs args,
			ITransferCallback callback) throws RemoteException;

	public abstract void startRequest(String text1, String text2,
			IRequestArgs args,
			ITransferCallback callback) throws RemoteException;

	public abstract void cancelRequest(String key)
			throws RemoteException;

	public abstract void removePackage(String entries)
			throws RemoteException;

	public abstract int getCount() throws RemoteException;

	public abstract float getProgress() throws RemoteException;

	/**
	 * Code 37. The list crosses as a string list; a null list on the remote side comes back as
	 * null rather than an empty list.
	 */
	public abstract List<String> getAllKeys() throws RemoteException;

	public abstract void deleteLocalFile(String dir)
			throws RemoteException;

	public abstract void removeFile(String file) throws RemoteException;

	/**
	 * Code 40 with fourteen values. Both lists are typed lists rebuilt through their element
	 * CREATORs, and the single PoiInfo is nullable with its own marker int.
	 */
	public abstract void publishNetworkPhotos(String text1,
			String text2, List<NetworkImageInfo> images,
			String text3, int value1, List<User> users,
			String text4, long time1, PoiInfo poi,
			int value2, long time2, String text5,
			int value3, String text6) throws RemoteException;

	/**
	 * Code 33 with nineteen values. It carries two independently nullable PoiInfo values and two
	 * booleans sent as ints. The Map is written with Parcel.writeMap and read back with
	 * readHashMap, so the implementation receives a HashMap whatever Map type the caller passed.
	 */
	public abstract void publishPhotos(String text1,
			String text2, List<LocalImageInfo> images, int value1,
			PoiInfo poi1, boolean flag1, boolean flag2,
			String text3, int value2, List<User> users,
			String text4, long time1, PoiInfo poi2,
			int value3, long time2, String text5,
			int value4, String text6, Map extras)
			throws RemoteException;

	public abstract void registerCallback(long cookie,
			IQzoneServiceCallback callback)
			throws RemoteException;

	public abstract void submitRequest(long id, int value1,
			int value2, String text1, String text2,
			IQzoneServiceCallback callback)
			throws RemoteException;

	/**
	 * Code 60. Both byte arrays and the long array are written length first, so a null array is
	 * kept as null rather than turned into an empty one.
	 */
	public abstract void uploadFile(String text1, byte[] bytes1,
			String text2, int value, long[] values,
			String text3, String text4, byte[] bytes2,
			String text5, IQzoneServiceCallback callback)
			throws RemoteException;

	/**
	 * Code 46. The Map rides between the long and the end of the parcel and arrives as a HashMap.
	 */
	public abstract void reportStat(int type, String module,
			long uin, Map ext) throws RemoteException;

	public abstract void uploadData(String text,
			int value1, int value2, byte[] bytes,
			ITransferCallback callback) throws RemoteException;

	public abstract void updateCounter(String key, int field,
			int countDelta) throws RemoteException;

	public abstract void saveRecord(int type, String key,
			long record) throws RemoteException;

	public abstract void reportDownload(String url,
			int value, long time, String text,
			boolean flag) throws RemoteException;

	public abstract void reportAccess(String text1,
			long value, String text2, String text3,
			String text4, String text5, String text6)
			throws RemoteException;

	public abstract void reportEventData(String text1,
			String text2, int value1, int value2, int value3,
			Map extras, String text3, long time)
			throws RemoteException;

	/**
	 * Code 58. The Intent is nullable with a marker int; the boolean result comes back as an int,
	 * 1 for true and 0 for false.
	 */
	public abstract boolean launchIntent(String key,
			Intent intent) throws RemoteException;

	/**
	 * Base class for the service side. A subclass implements the interface methods and hands
	 * itself out as an IBinder, and onTransact converts each incoming transaction into a call on
	 * one of those methods.
	 */
	public static abstract class Stub extends Binder implements
			IQzoneApi {

		/**
		 * attachInterface records this object under the descriptor string. That lets a later
		 * queryLocalInterface with the same string return it, which is what enables the in-process
		 * shortcut in asInterface.
		 */
		public Stub() {
			Zygote.class.getName();
			attachInterface(this, "com.jalnovik.app.internal.IQzoneApi");
		}

		/**
		 * Returns null for a null binder. If the binder is a local object attached under this
		 * descriptor and implementing the interface, that object is returned, and calls then skip
		 * parceling entirely. Any other binder is wrapped in a new Proxy; a fresh Proxy is built
		 * on each call rather than cached.
		 */
		public static IQzoneApi asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface iin = binder
					.queryLocalInterface("com.jalnovik.app.internal.IQzoneApi");
			// The instanceof test matters when a local object was attached under this descriptor
			// but does not implement the interface: such an object is wrapped in a Proxy instead
			// of being cast.
			if ((iin != null)
					&& ((iin instanceof IQzoneApi)))
				return (IQzoneApi) iin;
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			// The Stub is itself the Binder, so the object returned here is what callers pass to
			// other processes.
			return this;
		}

		/**
		 * Incoming transactions are dispatched on the receiving process's Binder threads, so
		 * implementations can be entered from several threads at once. Returning true marks the
		 * code as handled, and the filled reply is sent back to the blocked caller.
		 */
		@Override
		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			// The case labels are not in numeric order and default sits among them. Java matches
			// labels by value, so neither the order nor the position of default changes which case
			// runs.
			switch (code) {
			// IBinder.INTERFACE_TRANSACTION is the standard query for a binder's descriptor.
			// It is answered without enforceInterface because the caller does not yet know which
			// interface it is talking to.
			case INTERFACE_TRANSACTION:
				// Only the descriptor string is written, with no exception header, because the
				// framework's descriptor query reads the reply as a bare string.
				reply.writeString("com.jalnovik.app.internal.IQzoneApi");
				return true;
			// Pattern shared by the cases below. enforceInterface reads the token the Proxy wrote
			// and throws SecurityException on a mismatch; reading it also moves past it, so later
			// reads start at the first argument. writeNoException must come before any result,
			// because Proxy.readException consumes that header before reading the value.
			case 1: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				long serverTime = getServerTime();
				reply.writeNoException();
				reply.writeLong(serverTime);
				return true;
			}
			case 2: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String sessionId = getSessionId();
				reply.writeNoException();
				reply.writeString(sessionId);
				return true;
			}
			case 3: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String cookie = getCookie();
				reply.writeNoException();
				reply.writeString(cookie);
				return true;
			}
			case 5: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				int level = getLevel();
				reply.writeNoException();
				reply.writeInt(level);
				return true;
			}
			case 44: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				int count = getCount();
				reply.writeNoException();
				reply.writeInt(count);
				return true;
			}
			// A single string argument with no result. Cases 36, 41, 43, 52, 53, 54 and 57 follow
			// the same shape under their own codes.
			case 42: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String dir = data.readString();
				cancelTask(dir);
				reply.writeNoException();
				return true;
			}
			case 47: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				float progress = getProgress();
				reply.writeNoException();
				reply.writeFloat(progress);
				return true;
			}
			case 36: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String dir = data.readString();
				deleteLocalFile(dir);
				reply.writeNoException();
				return true;
			}
			// Cases with no arguments still call enforceInterface, so a caller without the right
			// token is rejected before the method runs.
			case 48:
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				clearAll();
				reply.writeNoException();
				return true;
			case 39:
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				flush();
				reply.writeNoException();
				return true;
			case 6: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String nickname = getNickname();
				reply.writeNoException();
				reply.writeString(nickname);
				return true;
			}
			case 37: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				List<String> keys = getAllKeys();
				reply.writeNoException();
				reply.writeStringList(keys);
				return true;
			}
			case 31: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				String value = data.readString();
				setPreference(key, value);
				reply.writeNoException();
				return true;
			}
			case 43: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String dir = data.readString();
				pauseTask(dir);
				reply.writeNoException();
				return true;
			}
			// The two ints are read in the order Proxy.setDimensions writes them. Reading height
			// first would hand each value to the wrong parameter without any error.
			case 13: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				int width = data.readInt();
				int height = data.readInt();
				setDimensions(width, height);
				reply.writeNoException();
				return true;
			}
			case 8: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String loginUrl = getLoginUrl();
				reply.writeNoException();
				reply.writeString(loginUrl);
				return true;
			}
			// The double default is read after the two strings, matching the Proxy's write order.
			// The reply holds the exception header followed by the double.
			case 24: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				String field = data.readString();
				double defValue = data.readDouble();
				double result = getDouble(key, field, defValue);
				reply.writeNoException();
				reply.writeDouble(result);
				return true;
			}
			case 21: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				String field = data.readString();
				String defValue = data.readString();
				String result = getString(key, field, defValue);
				reply.writeNoException();
				reply.writeString(result);
				return true;
			}
			// The leading int tells the Proxy whether a body follows: 1 and then the fields, or 0
			// alone for null. The flag of 1 passed to writeToParcel is
			// Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a return value.
			case 11: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				IAccountInfo accountInfo = getAccountInfo2();
				reply.writeNoException();
				if (accountInfo != null) {
					reply.writeInt(1);
					accountInfo
							.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case 10: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String channelId = getChannelId();
				reply.writeNoException();
				reply.writeString(channelId);
				return true;
			}
			case 15: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String text1 = data.readString();
				String text2 = data.readString();
				String text3 = data.readString();
				String text4 = data.readString();
				String text5 = data.readString();
				// The listener arrives as a binder owned by the caller's process. Converting it
				// with the listener's own Stub.asInterface gives an object whose calls travel back
				// to that process.
				IAppDownloadListenner listener = IAppDownloadListenner.Stub
						.asInterface(data.readStrongBinder());
				downloadApp(text1, text2, text3, text4, text5,
						listener);
				reply.writeNoException();
				return true;
			}
			case 16: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String url = data.readString();
				cancelDownload(url);
				reply.writeNoException();
				return true;
			}
			// Codes with no case here go to Binder.onTransact, which handles the framework's
			// standard codes and returns false for anything else, reporting the transaction as
			// unknown to the caller.
			default:
				return super.onTransact(code, data, reply,
						flags);
			// The binder is read before the string, mirroring Proxy.registerDownloadListener. Case
			// 17 below reads in the opposite order, so each case must follow its own Proxy method,
			// not its neighbour.
			case 20: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				IAppDownloadListenner listener = IAppDownloadListenner.Stub
						.asInterface(data.readStrongBinder());
				String packageName = data.readString();
				registerDownloadListener(listener, packageName);
				reply.writeNoException();
				return true;
			}
			case 19: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				IAppDownloadListenner listener = IAppDownloadListenner.Stub
						.asInterface(data.readStrongBinder());
				String url = data.readString();
				unregisterDownloadListener(listener, url);
				reply.writeNoException();
				return true;
			}
			case 17: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String url = data.readString();
				GetDownloadTaskStateListener listener = GetDownloadTaskStateListener.Stub
						.asInterface(data.readStrongBinder());
				registerTaskListener(url, listener);
				reply.writeNoException();
				return true;
			}
			case 18: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String url = data.readString();
				removeTask(url);
				reply.writeNoException();
				return true;
			}
			case 25: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				IRefreshTicketsCallback callback = IRefreshTicketsCallback.Stub
						.asInterface(data.readStrongBinder());
				refreshTickets(key, callback);
				reply.writeNoException();
				return true;
			}
			case 26:
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				start();
				reply.writeNoException();
				return true;
			case 27:
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				stop();
				reply.writeNoException();
				return true;
			case 28:
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				pause();
				reply.writeNoException();
				return true;
			case 29:
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				resume();
				reply.writeNoException();
				return true;
			// The key string, the long timeout and the callback binder are read in that order,
			// matching Proxy.refreshTicket.
			case 30: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				long timeout = data.readLong();
				IRefreshTicketsCallback callback = IRefreshTicketsCallback.Stub
						.asInterface(data.readStrongBinder());
				refreshTicket(key, timeout, callback);
				reply.writeNoException();
				return true;
			}
			case 32: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				int key = data.readInt();
				long timestamp = data.readLong();
				setTimestamp(key, timestamp);
				reply.writeNoException();
				return true;
			}
			case 33: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String text1 = data.readString();
				String text2 = data.readString();
				// createTypedArrayList reads the count that writeTypedList wrote and rebuilds each
				// element through LocalImageInfo.CREATOR. A count of -1 yields null, so a null
				// list survives the round trip.
				ArrayList images = data
						.createTypedArrayList(LocalImageInfo.CREATOR);
				int value1 = data.readInt();
				// The marker int decides whether PoiInfo.CREATOR reads a body. For example, with
				// poi1 null the Proxy wrote only 0, so the next readInt yields flag1. Reading a
				// body regardless would shift every field after it.
				PoiInfo poi1 = data.readInt() != 0 ? PoiInfo.CREATOR
						.createFromParcel(data) : null;
				// Booleans travel as ints: any nonzero value is true. The Proxy writes 1 or 0.
				boolean flag1 = data.readInt() != 0;
				boolean flag2 = data.readInt() != 0;
				String text3 = data.readString();
				int value2 = data.readInt();
				List<User> users = data
						.createTypedArrayList(User.CREATOR);
				String text4 = data.readString();
				long time1 = data.readLong();
				// The second PoiInfo has its own marker, independent of poi1, so either one can be
				// null without affecting the other.
				PoiInfo poi2 = data.readInt() != 0 ? PoiInfo.CREATOR
						.createFromParcel(data) : null;
				int value3 = data.readInt();
				long time2 = data.readLong();
				String text5 = data.readString();
				int value4 = data.readInt();
				String text6 = data.readString();
				// The map written by Proxy.publishPhotos with writeMap is rebuilt with this
				// class's loader, which is used to find the classes of any Parcelable values
				// stored in the map.
				HashMap extras = data.readHashMap(getClass().getClassLoader());
				publishPhotos(text1, text2, images, value1, poi1,
						flag1, flag2, text3, value2, users, text4, time1,
						poi2, value3, time2, text5, value4, text6,
						extras);
				reply.writeNoException();
				return true;
			}
			case 34: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				int field = data.readInt();
				int countDelta = data.readInt();
				updateCounter(key, field, countDelta);
				reply.writeNoException();
				return true;
			}
			case 35: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String file = data.readString();
				removeFile(file);
				reply.writeNoException();
				return true;
			}
			case 38: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String text1 = data.readString();
				String text2 = data.readString();
				// The request arguments are nullable: a 0 marker gives null, and the callback
				// binder is read immediately after.
				IRequestArgs args = data.readInt() != 0 ? IRequestArgs.CREATOR
						.createFromParcel(data) : null;
				ITransferCallback callback = ITransferCallback.Stub
						.asInterface(data.readStrongBinder());
				startRequest(text1, text2, args, callback);
				reply.writeNoException();
				return true;
			}
			case 41: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String entries = data.readString();
				removePackage(entries);
				reply.writeNoException();
				return true;
			}
			case 12: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				IRequestArgs args = data.readInt() != 0 ? IRequestArgs.CREATOR
						.createFromParcel(data) : null;
				ITransferCallback callback = ITransferCallback.Stub
						.asInterface(data.readStrongBinder());
				startTransfer(args, callback);
				reply.writeNoException();
				return true;
			}
			case 45: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				long cookie = data.readLong();
				IQzoneServiceCallback callback = IQzoneServiceCallback.Stub
						.asInterface(data.readStrongBinder());
				registerCallback(cookie, callback);
				reply.writeNoException();
				return true;
			}
			case 46: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				int type = data.readInt();
				String module = data.readString();
				long uin = data.readLong();
				// The map is read last, just as Proxy.reportStat writes it after the long.
				HashMap ext = data
						.readHashMap(getClass().getClassLoader());
				reportStat(type, module, uin, ext);
				reply.writeNoException();
				return true;
			}
			case 22: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				String field = data.readString();
				int defValue = data.readInt();
				int result = getInt(key, field, defValue);
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			case 59: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				long id = data.readLong();
				int value1 = data.readInt();
				int value2 = data.readInt();
				String text1 = data.readString();
				String text2 = data.readString();
				IQzoneServiceCallback callback = IQzoneServiceCallback.Stub
						.asInterface(data.readStrongBinder());
				submitRequest(id, value1, value2, text1, text2,
						callback);
				reply.writeNoException();
				return true;
			}
			case 60: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String text1 = data.readString();
				// createByteArray reads a length and then that many bytes; a length of -1 gives
				// null. The second array and the long array below are read the same way.
				byte[] bytes1 = data.createByteArray();
				String text2 = data.readString();
				int value = data.readInt();
				long[] values = data.createLongArray();
				String text3 = data.readString();
				String text4 = data.readString();
				byte[] bytes2 = data.createByteArray();
				String text5 = data.readString();
				IQzoneServiceCallback callback = IQzoneServiceCallback.Stub
						.asInterface(data.readStrongBinder());
				uploadFile(text1, bytes1, text2, value, values,
						text3, text4, bytes2, text5,
						callback);
				reply.writeNoException();
				return true;
			}
			case 61: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String text = data.readString();
				int value1 = data.readInt();
				int value2 = data.readInt();
				byte[] bytes = data.createByteArray();
				ITransferCallback callback = ITransferCallback.Stub
						.asInterface(data.readStrongBinder());
				uploadData(text, value1, value2, bytes, callback);
				reply.writeNoException();
				return true;
			}
			case 62: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String text1 = data.readString();
				String text2 = data.readString();
				int value1 = data.readInt();
				int value2 = data.readInt();
				int value3 = data.readInt();
				// In this case the map sits between the three ints and the trailing string and
				// long, matching Proxy.reportEventData, not at the end as in case 46.
				HashMap extras = data.readHashMap(getClass().getClassLoader());
				String text3 = data.readString();
				long time = data.readLong();
				reportEventData(text1, text2, value1, value2, value3, extras,
						text3, time);
				reply.writeNoException();
				return true;
			}
			case 9: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String ticketName = data.readString();
				// A null Ticket is answered with a lone 0. Otherwise 1 is written, followed by the
				// ticket's fields, so the Proxy's marker check decides whether to read a body.
				Ticket ticket = getTicket(ticketName);
				reply.writeNoException();
				if (ticket != null) {
					reply.writeInt(1);
					ticket.writeToParcel(reply, 1);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case 23: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				String field = data.readString();
				long defValue = data.readLong();
				long result = getLong(key, field, defValue);
				reply.writeNoException();
				reply.writeLong(result);
				return true;
			}
			case 4: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				int statusCode = getStatusCode();
				reply.writeNoException();
				reply.writeInt(statusCode);
				return true;
			}
			case 57: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String nickname = data.readString();
				setNickname(nickname);
				reply.writeNoException();
				return true;
			}
			case 56: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				int type = data.readInt();
				String key = data.readString();
				long record = data.readLong();
				saveRecord(type, key, record);
				reply.writeNoException();
				return true;
			}
			case 55:
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				release();
				reply.writeNoException();
				return true;
			case 54: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String page = data.readString();
				openPage(page);
				reply.writeNoException();
				return true;
			}
			case 53: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				cancelRequest(key);
				reply.writeNoException();
				return true;
			}
			case 52: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				installApp(key);
				reply.writeNoException();
				return true;
			}
			case 51: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String text1 = data.readString();
				long value = data.readLong();
				String text2 = data.readString();
				String text3 = data.readString();
				String text4 = data.readString();
				String text5 = data.readString();
				String text6 = data.readString();
				reportAccess(text1, value, text2, text3, text4, text5, text6);
				reply.writeNoException();
				return true;
			}
			case 50: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String url = data.readString();
				int value = data.readInt();
				long time = data.readLong();
				String text = data.readString();
				// The trailing boolean crosses as an int; nonzero is read as true.
				boolean flag = data.readInt() != 0;
				reportDownload(url, value, time, text, flag);
				reply.writeNoException();
				return true;
			}
			case 49: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				// The int is turned into the boolean by comparing it with zero, so 1, -1 or any
				// other nonzero value all mean accept.
				int zero = data.readInt();
				boolean accept = 0!=zero;
				String key = data.readString();
				setFlag(accept, key);
				reply.writeNoException();
				return true;
			}
			case 40: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String text1 = data.readString();
				String text2 = data.readString();
				// Network images are rebuilt through NetworkImageInfo.CREATOR, and users through
				// User.CREATOR. Each list is preceded by its own count.
				List<NetworkImageInfo> images = data
						.createTypedArrayList(NetworkImageInfo.CREATOR);
				String text3 = data.readString();
				int value1 = data.readInt();
				List<User> users = data
						.createTypedArrayList(User.CREATOR);
				String text4 = data.readString();
				long time1 = data.readLong();
				PoiInfo poi = data.readInt() != 0 ? PoiInfo.CREATOR
						.createFromParcel(data) : null;
				int value2 = data.readInt();
				long time2 = data.readLong();
				String text5 = data.readString();
				int value3 = data.readInt();
				String text6 = data.readString();
				publishNetworkPhotos(text1, text2, images, text3, value1,
						users, text4, time1, poi, value2, time2, text5,
						value3, text6);
				reply.writeNoException();
				return true;
			}
			case 7: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String avatarUrl = getAvatarUrl();
				reply.writeNoException();
				reply.writeString(avatarUrl);
				return true;
			}
			case 14: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				int key1 = data.readInt();
				int key2 = data.readInt();
				clearRange(key1, key2);
				reply.writeNoException();
				return true;
			}
			case 58: {
				data.enforceInterface("com.jalnovik.app.internal.IQzoneApi");
				String key = data.readString();
				// A null Intent is sent as a lone 0, so the implementation must accept a null
				// intent. A 1 is followed by the Intent's fields, read through Intent.CREATOR.
				Intent intent = data.readInt() != 0 ? Intent.CREATOR
						.createFromParcel(data) : null;
				boolean launched = launchIntent(key, intent);
				reply.writeNoException();
				// The boolean result is encoded as 1 or 0; Proxy.launchIntent turns the int back
				// into a boolean.
				reply.writeInt(launched ? 1 : 0);
				return true;
			}
			}
		}

		/**
		 * Client-side implementation that turns each interface call into one synchronous
		 * transaction on the remote binder. Each call obtains its own pair of parcels and only
		 * reads mRemote, so concurrent calls on one instance do not share parcel state.
		 */
		private static class Proxy implements
				IQzoneApi {
			/**
			 * The remote binder. asBinder returns it, so passing a Proxy on to another call sends
			 * the original remote binder, not a wrapper.
			 */
			private IBinder mRemote;

			Proxy(IBinder binder) {
				Zygote.class.getName();
				this.mRemote = binder;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			/**
			 * Every Proxy method has this shape. It obtains pooled data and reply parcels and
			 * writes the token and arguments. It transacts with flags 0, so the call blocks until
			 * the remote onTransact returns. readException then rethrows any reported error, the
			 * result is read, and both parcels are recycled in finally. The return expression is
			 * evaluated before finally runs, so recycling cannot clobber the value.
			 */
			@Override
			public long getServerTime() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// Code 1 must match case 1 in Stub.onTransact. Changing the number on one side
					// alone routes the call to a different method.
					this.mRemote.transact(1, data, reply, 0);
					// readException consumes the no-exception header. If the remote side reported
					// an exception instead, it is rethrown here and readLong is never reached.
					reply.readException();
					return reply.readLong();
				} finally {
					// Recycling in finally returns both parcels to the pool even when transact
					// throws, for example DeadObjectException after the remote process has died.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getSessionId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(2, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getCookie() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(3, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getStatusCode() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(4, data, reply, 0);
					reply.readException();
					int i = reply.readInt();
					return i;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getLevel() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(5, data, reply, 0);
					reply.readException();
					int i = reply.readInt();
					return i;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getNickname() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(6, data, reply, 0);
					reply.readException();
					return reply.readString();

				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getAvatarUrl() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(7, data, reply, 0);
					reply.readException();
					return reply.readString();

				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getLoginUrl() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(8, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public Ticket getTicket(String ticketName)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(ticketName);
					this.mRemote.transact(9, data, reply, 0);
					reply.readException();
					Ticket ticket;
					// This mirrors case 9: a 0 marker means null, and any other value means
					// Ticket.CREATOR reads a body from the reply.
					if (reply.readInt() != 0)
						ticket = Ticket.CREATOR
								.createFromParcel(reply);
					else
						ticket = null;
					return ticket;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getChannelId() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(10, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public IAccountInfo getAccountInfo2()
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(11, data, reply, 0);
					reply.readException();
					IAccountInfo accountInfo;
					// The same marker scheme as getTicket; IAccountInfo.CREATOR reads the body
					// only when the marker is nonzero.
					if (reply.readInt() != 0)
						accountInfo = IAccountInfo.CREATOR
								.createFromParcel(reply);
					else
						accountInfo = null;
					return accountInfo;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startTransfer(IRequestArgs args,
					ITransferCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// Arguments are written with flags 0, unlike replies in Stub, which use 1. The
					// 1-or-0 marker lets case 12 tell a null argument from one with a body.
					if (args != null) {
						data.writeInt(1);
						args.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
                    // A null callback is sent as a null binder. Otherwise the callback's own
                    // binder goes out, which gives the remote side a way to call back into this
                    // process.
                    data.writeStrongBinder(callback!=null?callback.asBinder():null);
					this.mRemote.transact(12, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setDimensions(int width, int height)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// Width is written before height, which is the order case 13 reads them.
					data.writeInt(width);
					data.writeInt(height);
					this.mRemote.transact(13, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void clearRange(int key1, int key2)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeInt(key1);
					data.writeInt(key2);
					this.mRemote.transact(14, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void downloadApp(String w1, String w2, String w3, String w4,
					String w5, IAppDownloadListenner listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// The five strings must keep this order, since case 15 reads them into text1
					// through text5 by position alone.
					data.writeString(w1);
					data.writeString(w2);
					data.writeString(w3);
					data.writeString(w4);
					data.writeString(w5);
					data.writeStrongBinder(listener != null
							? listener.asBinder()
							: null);
					this.mRemote.transact(15, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void cancelDownload(String url)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(url);
					this.mRemote.transact(16, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerTaskListener(String url,
					GetDownloadTaskStateListener listener)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// Here the url is written before the listener binder, unlike
					// registerDownloadListener and unregisterDownloadListener, which write the
					// binder first. Each method's order comes from its matching Stub case.
					data.writeString(url);
					data.writeStrongBinder(listener != null
							? listener.asBinder()
							: null);
					this.mRemote.transact(17, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeTask(String url)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(url);
					this.mRemote.transact(18, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void unregisterDownloadListener(
					IAppDownloadListenner listener, String url)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// The binder is written first and the url second, matching the read order of
					// case 19.
					data.writeStrongBinder(listener != null
							? listener.asBinder()
							: null);
					data.writeString(url);
					this.mRemote.transact(19, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerDownloadListener(
					IAppDownloadListenner listener, String packageName)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeStrongBinder(listener != null
							? listener.asBinder()
							: null);
					data.writeString(packageName);
					this.mRemote.transact(20, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getString(String key, String field, String defValue)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(key);
					data.writeString(field);
					// Even a null default string is written, and it arrives as null. The reply is
					// read back as a single string.
					data.writeString(defValue);
					this.mRemote.transact(21, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getInt(String key, String field, int defValue)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(key);
					data.writeString(field);
					// The int default follows the two strings. A mismatch with case 22's readInt
					// would misalign the parcel.
					data.writeInt(defValue);
					this.mRemote.transact(22, data, reply, 0);
					reply.readException();
					int i = reply.readInt();
					return i;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public long getLong(String key, String field, long defValue)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(key);
					data.writeString(field);
					data.writeLong(defValue);
					this.mRemote.transact(23, data, reply, 0);
					reply.readException();
					return reply.readLong();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public double getDouble(String key, String field, double defValue)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(key);
					data.writeString(field);
					data.writeDouble(defValue);
					this.mRemote.transact(24, data, reply, 0);
					reply.readException();
					return reply.readDouble();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void refreshTickets(String key,
					IRefreshTicketsCallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(key);
					data.writeStrongBinder(callback != null
							? callback.asBinder()
							: null);
					this.mRemote.transact(25, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void start() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(26, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void stop() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(27, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void pause() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(28, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void resume() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(29, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void refreshTicket(String key, long timeout,
					IRefreshTicketsCallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(key);
					// The long timeout sits between the key and the callback binder, the same
					// position case 30 reads it from.
					data.writeLong(timeout);
					data.writeStrongBinder(callback != null
							? callback.asBinder()
							: null);
					this.mRemote.transact(30, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setPreference(String key, String field)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// Parameter names differ from the interface declaration, but only position
					// matters on the wire: the first string here becomes key and the second
					// becomes value in case 31.
					data.writeString(key);
					data.writeString(field);
					this.mRemote.transact(31, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setTimestamp(int key, long timestamp)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeInt(key);
					data.writeLong(timestamp);
					this.mRemote.transact(32, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Writes nineteen values in exactly the order case 33 reads them. The parameter names
			 * here differ from the interface's, but only position matters on the wire. Adding or
			 * moving a field requires the same change in case 33, or every later read shifts.
			 */
			@Override
			public void publishPhotos(String referrer, String window,
					List<LocalImageInfo> images, int key,
					PoiInfo zipCode, boolean anonymous,
					boolean syncWeibo, String cookie, int sessionHash,
					List<User> msgEntry, String x6, long time, PoiInfo extra, int flag,long bytes,String x7,int pageNumber,String requestCallback, Map bodyHandler) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(referrer);
					data.writeString(window);
					// writeTypedList writes the element count, then each element through its
					// writeToParcel, or -1 for a null list. This matches createTypedArrayList in
					// case 33.
					data.writeTypedList(images);
					data.writeInt(key);
					// A null first PoiInfo becomes a lone 0. A non-null one becomes 1 followed by
					// its fields.
					if (zipCode != null) {
						data.writeInt(1);
						zipCode.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Both booleans become 1 or 0, which case 33 reads back by comparing with
					// zero.
					data.writeInt(anonymous?1:0);
					data.writeInt(syncWeibo?1:0);
					data.writeString(cookie);
					data.writeInt(sessionHash);
					data.writeTypedList(msgEntry);
					data.writeString(x6);
					data.writeLong(time);
					if (extra != null) {
						data.writeInt(1);
						extra.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeInt(flag);
					data.writeLong(bytes);
					data.writeString(x7);
					data.writeInt(pageNumber);
					data.writeString(requestCallback);
                    // writeMap passes each key and value through Parcel.writeValue. A value of a
                    // type that writeValue cannot handle throws a RuntimeException here, before
                    // the transaction is sent.
                    data.writeMap(bodyHandler);
					this.mRemote.transact(33, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void updateCounter(String key, int field, int countDelta)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(key);
					data.writeInt(field);
					data.writeInt(countDelta);
					this.mRemote.transact(34, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removeFile(String file)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(file);
					this.mRemote.transact(35, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void deleteLocalFile(String dir)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(dir);
					this.mRemote.transact(36, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public List<String> getAllKeys() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(37, data, reply, 0);
					reply.readException();
					// createStringArrayList reads the count written by writeStringList; a count of
					// -1 gives null, so callers may receive null as well as an empty list.
					List<String> list = reply
							.createStringArrayList();
					return list;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void startRequest(String x3, String txPackage,
					IRequestArgs timeout, ITransferCallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(x3);
					data.writeString(txPackage);
					// The third parameter, an IRequestArgs, goes out with the usual 0-or-1 marker,
					// followed by the callback binder, as case 38 expects.
					if (timeout != null) {
						data.writeInt(1);
						timeout.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeStrongBinder(callback != null
							? callback.asBinder()
							: null);
					this.mRemote.transact(38, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void flush() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(39, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Writes fourteen values in the order case 40 reads them. Only one PoiInfo marker
			 * appears, after the long written from size.
			 */
			@Override
			public void publishNetworkPhotos(String x5, String txPackage,
					List<NetworkImageInfo> stId, String msgId,
					int x4, List<User> imgCount, String url,
					long size, PoiInfo timeout, int j,
					long callback, String i, int bytes,
					String width) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(x5);
					data.writeString(txPackage);
					data.writeTypedList(stId);
					data.writeString(msgId);
					data.writeInt(x4);
					data.writeTypedList(imgCount);
					data.writeString(url);
					data.writeLong(size);
					// The single nullable PoiInfo follows the usual scheme: 0 alone for null,
					// otherwise 1 and its fields.
					if (timeout != null) {
						data.writeInt(1);
						timeout.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					data.writeInt(j);
					data.writeLong(callback);
					data.writeString(i);
					data.writeInt(bytes);
					data.writeString(width);
					this.mRemote.transact(40, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void removePackage(String entries)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(entries);
					this.mRemote.transact(41, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void cancelTask(String dir)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(dir);
					this.mRemote.transact(42, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void pauseTask(String dir)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(dir);
					this.mRemote.transact(43, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public int getCount() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(44, data, reply, 0);
					reply.readException();
					int i = reply.readInt();
					return i;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerCallback(long cookie,
					IQzoneServiceCallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// The long is written before the callback binder; case 45 reads in the same
					// order.
					data.writeLong(cookie);
					data.writeStrongBinder(callback != null
							? callback.asBinder()
							: null);
					this.mRemote.transact(45, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void reportStat(int accId, String module, long uin, Map ext)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeInt(accId);
					data.writeString(module);
					data.writeLong(uin);
					// The map is written last, after the long, which is where case 46 calls
					// readHashMap.
					data.writeMap(ext);
					this.mRemote.transact(46, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public float getProgress() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(47, data, reply, 0);
					reply.readException();
					return reply.readFloat();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void clearAll() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(48, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setFlag(boolean accept, String key)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// The boolean goes out as 1 or 0 ahead of the key, matching case 49's readInt
					// followed by readString.
					data.writeInt(accept?1:0);
					data.writeString(key);
					this.mRemote.transact(49, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void reportDownload(String url, int total, long writer,
					String waitAmount, boolean channel)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(url);
					data.writeInt(total);
					data.writeLong(writer);
					data.writeString(waitAmount);
					// The final boolean is encoded as an int, which case 50 decodes by comparing
					// with zero.
					data.writeInt(channel?1:0);
					this.mRemote.transact(50, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void reportAccess(String plat, long sscode,
					String cfgVer, String starOpUin, String msgClient, String timestamp, String rfs)
							throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// Seven values in order: a string, a long, then five strings. Case 51 reads
					// them positionally into text1, value and text2 through text6.
					data.writeString(plat);
					data.writeLong(sscode);
					data.writeString(cfgVer);
					data.writeString(starOpUin);
					data.writeString(msgClient);
					data.writeString(timestamp);
					data.writeString(rfs);
					this.mRemote.transact(51, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void installApp(String key)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(key);
					this.mRemote.transact(52, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void cancelRequest(String callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(callback);
					this.mRemote.transact(53, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void openPage(String severity) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(severity);
					this.mRemote.transact(54, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void release() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					this.mRemote.transact(55, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void saveRecord(int type, String key, long record)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeInt(type);
					data.writeString(key);
					data.writeLong(record);
					this.mRemote.transact(56, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void setNickname(String nickname)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(nickname);
					this.mRemote.transact(57, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean launchIntent(String callbackUrl, Intent intent)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// The string goes out first, then the Intent with its marker. The Intent's own
					// writeToParcel serialises its fields.
					data.writeString(callbackUrl);
					if (intent != null) {
						data.writeInt(1);
						intent.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					this.mRemote.transact(58, data, reply, 0);
					reply.readException();
					// Any nonzero reply counts as true. Case 58 writes 1 for true and 0 for false,
					// so for example a reply of 1 returns true.
					int i = reply.readInt();
					boolean j = true;
					if (0 == i)
						j = false;
					return j;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void submitRequest(long x2, int timestamp,
					int text, String key,
					String timeout, IQzoneServiceCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					// The long, two ints, two strings and the callback binder are written in the
					// order case 59 reads them.
					data.writeLong(x2);
					data.writeInt(timestamp);
					data.writeInt(text);
					data.writeString(key);
					data.writeString(timeout);
					data.writeStrongBinder(callback != null
							? callback.asBinder()
							: null);
					this.mRemote.transact(59, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void uploadFile(String referrer, byte[] portrait,
					String ret, int x3,
					long[] x4, String videoUrl, String text,
					byte[] uin, String t,
					IQzoneServiceCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(referrer);
					// writeByteArray writes the length followed by the bytes, or -1 for null, so
					// case 60's createByteArray can return null. writeLongArray below encodes its
					// array the same way.
					data.writeByteArray(portrait);
					data.writeString(ret);
					data.writeInt(x3);
					data.writeLongArray(x4);
					data.writeString(videoUrl);
					data.writeString(text);
					data.writeByteArray(uin);
					data.writeString(t);
					data.writeStrongBinder(callback != null
							? callback.asBinder()
							: null);
					this.mRemote.transact(60, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void uploadData(String icon, int id,
					int bytes, byte[] callback,
					ITransferCallback time) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(icon);
					data.writeInt(id);
					data.writeInt(bytes);
					// The byte array precedes the callback binder, matching case 61. The reply
					// carries only the exception header.
					data.writeByteArray(callback);
					data.writeStrongBinder(time != null
							? time.asBinder()
							: null);
					this.mRemote.transact(61, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void reportEventData(String msgId, String limit,
					int callback, int params,
					int operationHandler, Map timestamp, String errorUpdateUrl,
					long errorUpdator) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data
							.writeInterfaceToken("com.jalnovik.app.internal.IQzoneApi");
					data.writeString(msgId);
					data.writeString(limit);
					data.writeInt(callback);
					data.writeInt(params);
					data.writeInt(operationHandler);
					// The map is written between the three ints and the trailing string and long,
					// where case 62 calls readHashMap. Moving it would misalign every later field.
					data.writeMap(timestamp);
					data.writeString(errorUpdateUrl);
					data.writeLong(errorUpdator);
					this.mRemote.transact(62, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
