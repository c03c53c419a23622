/*
 * Wraps one lazily created DatabaseHelper behind synchronous query and write methods and their
 * asynchronous variants. An asynchronous method sets busy, makes sure the helper exists, and
 * starts a worker thread that receives this manager and the caller's callback. When the input is
 * missing, or a cached list sits in AppConfig's sessionData, it instead posts a result runnable to
 * the main looper. Subscription and favourite writes also keep maps in sessionData in step with
 * the tables: "subscribedpitemlist" maps a purchase item to its purchase data,
 * "subscribedServices" maps a service id to the purchase item granting it, and "favouritelist"
 * maps a service id to "1" or "0". Methods that touch the database create the helper themselves
 * when it is null, so only the constructor is needed before use.
 */
package com.ellavik.android.engine.helper.async;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ellavik.android.engine.listener.CallbackListener;
import com.ellavik.android.engine.callbacks.DetailCallback;
import com.ellavik.android.engine.callbacks.DetailListener;
import com.ellavik.android.engine.callback.MapCallback;
import com.ellavik.android.engine.callback.VoidCallback;
import com.ellavik.android.engine.data.records.DataRecord;
import com.ellavik.android.engine.data.model.NotificationEntry;
import com.ellavik.android.engine.data.model.ServiceRef;
import com.ellavik.android.engine.data.db.DatabaseHelper;
import com.ellavik.android.engine.data.db.QueryRow;
import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.utils.EngineUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates the database calls of the engine. The asynchronous calls run
 * within a separate thread and return their result to the UI via the callback
 * interface.
 */
public final class DataManager {

	/**
	 * Set to true by the asynchronous entry points (by getOrderedServicesAsync only when no cached
	 * list exists); within this class only the constructor and clearBusy set it to false.
	 */
	boolean busy;
	/**
	 * Shared by every method here and by the worker threads that receive this manager; close()
	 * does not clear this reference, so later calls reuse the same helper object.
	 */
	DatabaseHelper database;
	Context context;
	/**
	 * Written by searchAsync with the raw search text, including null or empty text; starts as an
	 * empty string.
	 */
	String searchQuery;

	/**
	 * Only stores the context; no database work happens until the first call that needs the
	 * helper.
	 */
	public DataManager(Context _context) {
		database = null;
		busy = false;
		searchQuery = new String();
		this.context = _context;
	}
	
	// Delete rows
	public final int deleteRows(String entryName,
			String columnName, String value) {
		// Obtain a database instance
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		int rows = 0;
		// The delete matches rows of entryName whose columnName equals value.
		String query = DatabaseHelper.buildDeleteQuery(entryName,
				columnName, value);
		database.executeQuery(query);
		
		// Remove the services mapped to the purchase item from the
		// subscribed map
		if (entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")) {
			try {
				if (AppConfig.getInstance().debugEnabled) {
					Log.d("AptvEngineImpl",
							"removing services from the subscribed map for the purchase item "
									+ value);
				}
				HashMap subscribedPacks = (HashMap) AppConfig.getInstance().sessionData
						.get("subscribedpitemlist");
				if (subscribedPacks != null) {
					subscribedPacks.remove(value);
				}
				HashMap mapDetails = (HashMap) AppConfig.getInstance().sessionData
						.get("subscribedServices");
				if (mapDetails != null) {
					Set<String> keySet = mapDetails.keySet();
					Iterator iterator = keySet.iterator();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						if (value.equalsIgnoreCase((String) mapDetails
								.get(key))) {
							if (AppConfig.getInstance().debugEnabled) {
								Log.d("AptvEngineImpl", "removing " + value
										+ " maping for the services" + key);
							}
							// put on an existing key is not a structural change, so the key-set
							// iteration goes on; removing through the map inside this loop would
							// throw ConcurrentModificationException.
							mapDetails.put(key, null);
						}
					}
				}
				// When no map was stored, this writes null back under the same key.
				AppConfig.getInstance().sessionData.put("subscribedServices", mapDetails);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// For "MV_*" purchase items also remove the matching rows of the
		// SERVICE_REFERENCE table
		if (entryName.equalsIgnoreCase("PURCHASE_ITEM")
				&& columnName.equalsIgnoreCase("PURCHASEITEM_ID_NAME")
				&& value.startsWith("MV_")) {
			// Example: deleting PURCHASE_ITEM where PURCHASEITEM_ID_NAME is MV_X also deletes
			// SERVICE_REFERENCE rows whose SPURCHASEITEM_ID_NAME is MV_X; the table and column
			// checks ignore case, but the MV_ prefix check does not.
			String query2 = DatabaseHelper
					.buildDeleteQuery("SERVICE_REFERENCE",
							"SPURCHASEITEM_ID_NAME", value);
			database.executeQuery(query2);
		}
		// Always returns 0
		return rows;
	}

	// Escapes the single quotes of a value used inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its quoted SQL literal, e.g. O'Neil becomes
		// O''Neil; a null result concatenates as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// Get info of service Id
	public final List getServiceInfo(String ServiceId) {
		// Null means no id, a null result from executeQuery, or a failure; an empty list means the
		// query ran and found no rows.
		List<HashMap<String, String>> resultList = null;
		if (ServiceId == null) {
			return resultList;
		}
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		try {
			// The SELECT order fixes the indexes read below (0 SERVICE_NAME through 15
			// EPGENABLED). The LEFT JOIN with FAVOURITES plus the GROUP BY gives one row per
			// service, with index 11 holding how many FAVOURITES rows share its SERVICE_ID_NAME.
			String sql = "select services.SERVICE_NAME,services.SERVICE_TYPE_ID,services.SERVICE_ID_NAME,services.GENRE,services.SEC_GENRE, preview_data.PICTUREURI,services.EMERGENCY,services.RECORDABLE,services.FLAG1,services.FLAG2, services.PRICECATEGORY_VALUE, Count(f.service_id_name) as FAVOURITE,services.DESCRIPTION,services.NOWPLAYING,services.NEWARRIVALS,services.EPGENABLED FROM services LEFT OUTER JOIN preview_data ON services.PDR_ID1 = preview_data.PDR_ID_NAME "
					+ " LEFT OUTER JOIN FAVOURITES f ON f.service_id_name = services.SERVICE_ID_NAME WHERE services.SERVICE_ID_NAME ='"
					+ escapeSql(ServiceId)
					+ "' GROUP BY services.SERVICE_NAME,services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY, "
					+ "services.WEIGHT ORDER BY services.WEIGHT, services.SERVICE_NAME, services.SERVICE_ID, preview_data.PICTUREURI,services.EMERGENCY";
			List selectEntries = database.executeQuery(sql);
			if (selectEntries != null) {
				resultList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < selectEntries.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("SERVICE_NAME",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(0));
					map.put("SERVICE_TYPE_ID",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(1));

					// Holds SERVICE_TYPE_ID (index 1), not the service id; it only decides FLAG1
					// below.
					String id = (String) ((QueryRow) selectEntries.get(i)).values
							.get(1);

					map.put("SERVICE_ID_NAME",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(2));
					map.put("GENRE",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(3));
					map.put("SEC_GENRE",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(4));
					map.put("PICTUREURI",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(5));
					map.put("EMERGENCY",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(6));
					map.put("RECORDABLE",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(7));

					// For service type "4", FLAG1 is reported as "1" whatever is stored; every
					// other type copies column 8.
					if(id != null && id.equalsIgnoreCase("4"))
					{
						map.put("FLAG1","1");
					}
					else
					{
						map.put("FLAG1",
								(String) ((QueryRow) selectEntries.get(i)).values
										.get(8));	
					}	

					map.put("FLAG2",
							(String) ((QueryRow) selectEntries.get(i)).values.get(9));
					map.put("PRICECATEGORY_VALUE",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(10));
					// The favourite count is exposed under the key COUNT, not under its SQL alias
					// FAVOURITE.
					map.put("COUNT",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(11));
					map.put("DESCRIPTION",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(12));
					map.put("NOWPLAYING",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(13));
					map.put("NEWARRIVALS",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(14));
					map.put("EPGENABLED",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(15));					
					resultList.add(map);
				}
			}
		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("AptvEngineImpl", "Exception GetService for ServiceId ="
						+ ServiceId + " Exception::" + e.getMessage());
			}
			// Any failure discards the maps already built, so callers get null rather than a
			// partial list.
			resultList = null;
		}
		return resultList;
	}
	
	// Query rows without using thread
	public final List queryEntries(String EntryName,
			String columnName, String orderByColumnName,
			List columnKeysVector) {

		// Obtain a database instance
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		// Runs on the caller's thread. The arguments reach the helper reordered as table, column
		// keys, columnName, orderByColumnName; on failure the result stays null.
		List entryList = null;
		try {
			entryList = database.queryEntries(EntryName, columnKeysVector,
					columnName, orderByColumnName);
		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("AptvEngineImpl", "Exception GetDetails "
						+ e.getMessage() + " EntryName " + EntryName
						+ " columnNames " + columnKeysVector);
			}
		}
		// Return the list of entries
		return entryList;
	}
	
	/**
	 * No method in this class calls it, so busy stays true after asynchronous work until a caller
	 * or worker thread does.
	 */
	public final void clearBusy() {
		busy = false;
	}

	// Close the database connection; the next call opens it again
	public final void close() {
		// The null check lets close run before any query has created the helper.
		if (database != null) {
			database.close();
		}
	}

	public final void startTimedTask(long time, VoidCallback timerCallback) {
		// Set before the thread starts, so the flag is already true when this call returns.
		busy = true;

		if (database == null) {
			database = new DatabaseHelper(context);
		}
		
		new RemoveExpiredThread(this, time, timerCallback).start();
	}


	/**
	 * Hands the callback to ValidNextNotificationThread; this method itself reads nothing.
	 */
	public final void fetchDataAsync(MapCallback nextTimerCallback) {
		busy = true;

		if (database == null) {
			database = new DatabaseHelper(context);
		}
		
		new ValidNextNotificationThread(this, nextTimerCallback).start();
	}
	
	/**
	 * Hands the callback to FeedbackQueryThread after marking the manager busy.
	 */
	public final void fetchItemsAsync(final CallbackListener eventCallback) {
		busy = true;

		if (database == null) {
			database = new DatabaseHelper(context);
		}
		
		new FeedbackQueryThread(this, eventCallback).start();
	}

	// Save the notification entry and also set the nextTriggertime of
	// notification
	public final void saveNotification(NotificationEntry entry) {
		try {
			if (database == null)
				database = new DatabaseHelper(context);

			// evaluate the next trigger time of the notification
			EngineUtils.prepareNextTriggerTime(entry);

			// Choice per entry: triggerCount 1 deletes the row by notificationId. Any other count
			// stores the entry only when nextTriggerTime is non-zero and no stored row matches its
			// programKey. Example: count 3, a trigger time set, and programKey P already stored
			// means nothing is written.
			if (null != entry) {
				// a notification with trigger count 1 is deleted
				if (entry.triggerCount == 1) {
					database.executeQuery(DatabaseHelper
							.buildDeleteQuery("NOTIFICATION_MAINTABLE",
									"NOTIFICATION_ID", entry.notificationId));
				} else {
					if (entry.nextTriggerTime != 0) {
						// Skip the notification when a duplicate is already
						// stored
						boolean addNotification = true;
						
						if(entry.programKey != null) {
						 // An entry without programKey skips the duplicate check and is always
						 // inserted.
						 List dupList = database.executeQuery(DatabaseHelper.buildNotificationQuery(entry.programKey));

						 if(dupList != null && dupList.size() > 0) {						 
						 addNotification = false;
						 }
						 
						}
						
						if(addNotification == true) {									
						// insertEntries takes a list, so the single entry is wrapped in a
						// one-element list.
						List vector = new ArrayList();
						vector.add((NotificationEntry) entry);
						database.insertEntries(vector);

						if (AppConfig.getInstance().debugEnabled) {
							// nextTriggerTime is in milliseconds; Calendar only turns it into
							// readable text for the log.
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(entry.nextTriggerTime);
							Log.d("C2DM", "AptvEngineImpl saved or updated"
									+ " notification:" + entry.notificationId
									+ " with nexttiggertime at: "
									+ cal.getTime().toString());
						}						
						}
					} else {
						if (AppConfig.getInstance().debugEnabled) {
							Log.e("C2DM", "AptvEngineImpl"
									+ " NextTriggerTime value is zero for  "
									+ entry.nextTriggerTime);
						}
					}
				}
			}
		} catch (Exception ex) {
			// Exceptions from any step, including prepareNextTriggerTime, are logged only in debug
			// mode and otherwise dropped silently.
			if(AppConfig.getInstance().debugEnabled) {
			Log.e("C2DM", "AptvEngineImpl exception while doNotificationRefresh " + ex.getMessage());
			ex.printStackTrace();
			}
		}
	}

	// Refresh the notification schedule on a separate thread
	public final void scheduleNotificationAsync(NotificationEntry currentEntry,
			Context context, boolean firstSetAlarm, VoidCallback timerCallback) {
		// With a null context nothing happens: no thread starts, busy is unchanged and the
		// callback never runs.
		if (context != null) {
			busy = true;
			if (database == null) {
				// Here context is the parameter, which shadows the field, so a helper created at
				// this point uses the caller's context.
				database = new DatabaseHelper(context);
			}
			new NotificationDbRefreshThread(this, firstSetAlarm, context,
					currentEntry, timerCallback).start();
		}
	}

	// Get the ordered services asynchronously
	public final void getOrderedServicesAsync(String Filter, CallbackListener DetailCallback) {
		// Use the cached list when available
		List entryList = (List) AppConfig.getInstance().sessionData.get("GetOrderedServicesAsync"+Filter);
		if (entryList != null) {
			ResultListNotifier resultList = new ResultListNotifier(this,
					DetailCallback, entryList);
			Handler handler = new Handler(Looper.getMainLooper());
			// A cache hit is still delivered through the main looper, so the callback never runs
			// inside this call; busy is left unchanged on this path.
			handler.post(resultList);
		} else {
			busy = true;
			if (database == null) {
				database = new DatabaseHelper(context);
			}

			// The cache key's prefix and this thread class share the same text.
			new GetOrderedServicesAsync(this, Filter, DetailCallback)
					.start();
		}
	}


	// Load the subscribed service details asynchronously
	public final void loadServicesAsync(String subscribedServID, String courtesyServ_ID,
			CallbackListener subscribedServDetails) {

		busy = true;

		// busy is set before this check, so a null id posts an empty result while busy stays true;
		// courtesyServ_ID may be null and is passed on unchecked.
		if(subscribedServID == null) {
		 
			EmptyResultNotifier servicesA = 
				new EmptyResultNotifier(this, subscribedServDetails);

			// Post to UI thread
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(servicesA);

		}
		else {
			
			if (database == null) {
				database = new DatabaseHelper(context);
			}		
		SubscribedDetailsThread entryThread = 
			new SubscribedDetailsThread(this, subscribedServID, 
					courtesyServ_ID, subscribedServDetails);
		entryThread.start();
		}
	}  
	
	// Query entries asynchronously
	public final void queryRowsAsync(String entryName,
			String columnName, String orderByColumnName,
			List columnKeys, CallbackListener detailCallback) {

		busy = true;

		if (database == null) {
			database = new DatabaseHelper(context);
		}

		// As in queryEntries, the thread receives the arguments reordered: columnKeys, then
		// orderByColumnName, then columnName.
		GetEntryAsync entryThread = new GetEntryAsync(this, entryName,
				columnKeys, orderByColumnName, columnName, detailCallback);
		entryThread.start();
	}


	public final void saveCustomData(String tableName, HashMap customdata) {
		// Intended to insert a record using custom data

		// Obtain a database instance
		if (database == null) {
			database = new DatabaseHelper(context);
		}

		// prepare and populate contentvalues
		ContentValues values = null;

		try {
			// Each map key becomes a column. A non-String value throws ClassCastException in the
			// inner catch, which stops the copy and keeps the columns already added; a null
			// customdata falls through to the outer catch.
			values = new ContentValues();

			if (customdata.isEmpty() == false) {
				try {
					Set<String> keySet = customdata.keySet();
					Iterator iterator = keySet.iterator();

					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						values.put(key, (String) customdata.get(key));
					}
				} catch (Exception e) {
					if (AppConfig.getInstance().debugEnabled) {
						Log.e("AptvEngineImpl",
								"Problem while Saving CustomData "
										+ e.getMessage());
					}
				}
			}

			// If atleast one item is found then populate the values
			if (values.size() != 0) {
				// checking the table which we are updateing
				if (tableName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")) {

					// SUBSCRIPTION_DETAILS path: record the pack in subscribedpitemlist, count
					// existing rows with the same PITEM_REF_NAME and PDATA_REF_NAME, map the
					// linked services, then either replace the row (delete, unmap, insert, remap)
					// or just insert it. Other tables go straight to saveRow.
					String purchaseItemId = (String) customdata
							.get("PITEM_REF_NAME");
					String startTime = (String) customdata.get("START_TIME");
					String endtime = (String) customdata.get("END_TIME");
					// The purchase data subscribed to in each pack, read back by the pack screens.
					HashMap subscribedPacks = (HashMap) AppConfig.getInstance().sessionData
							.get("subscribedpitemlist");
					if (subscribedPacks == null) {
						subscribedPacks = new HashMap();
					}
					// One purchase-data ref is kept per purchase item; saving the same item again
					// overwrites the earlier ref.
					subscribedPacks.put(purchaseItemId, customdata.get("PDATA_REF_NAME"));
					AppConfig.getInstance().sessionData.put("subscribedpitemlist", subscribedPacks);

					// Counted before any write, so it sees only rows from earlier saves.
					int count = database
							.getRecordCount(tableName, (String) customdata
									.get("PITEM_REF_NAME"), (String) customdata
									.get("PDATA_REF_NAME"));
					try {

						List columnNames = new ArrayList();
						columnNames.add("SERVICE_REF_ID_NAME");
						List serviceRefList = queryEntries("SERVICE_REFERENCE",
								"SPURCHASEITEM_ID_NAME", purchaseItemId,
								columnNames);

						// getting the mapping for the subscribed services
						HashMap mapServDetails = null;

						mapServDetails = (HashMap) AppConfig.getInstance().sessionData
								.get("subscribedServices");

						if (mapServDetails == null) {
							mapServDetails = new HashMap();
						}

						if (serviceRefList != null) {
							for (int i = 0; i < serviceRefList.size(); i++) {
								ServiceRef servRef = ((ServiceRef) serviceRefList
										.get(i));
								// mapping the purchase item with the associated
								// service id
								if (AppConfig.getInstance().debugEnabled) {
									Log.d("AptvEngineImpl", "Mapping "
											+ purchaseItemId
											+ " for the service "
											+ servRef.serviceId);
								}

								// Services are mapped only when START_TIME has more than three
								// characters; a null, empty or short value such as "0" leaves them
								// unmapped and only logs it.
								if (startTime != null && startTime.length() > 3) {
									mapServDetails.put(servRef.serviceId,
											purchaseItemId);
								} else {
									if (AppConfig.getInstance().debugEnabled) {
										Log.d("AptvEngineImpl", "Mapping "
												+ purchaseItemId
												+ " for the service "
												+ servRef.serviceId
												+ " is free trail");

									}
								}

							}
						}
						AppConfig.getInstance().sessionData.put("subscribedServices",
								mapServDetails);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// check whether there is any record available in the table
					// with the same PDATA_REF_NAME and PITEM_REF_NAME
					if (count > 0) {
						// if we found a record we are replacing it with the
						// new record: delete the old table contents first
						database
								.executeQuery("DELETE FROM SUBSCRIPTION_DETAILS WHERE PITEM_REF_NAME='"
										+ escapeSql((String) customdata
												.get("PITEM_REF_NAME"))
										+ "' AND PDATA_REF_NAME='"
										+ escapeSql((String) customdata
												.get("PDATA_REF_NAME")) + "'");
						// removing all the service mappings for the associated
						// purchase item

						try {
							// Replace path: every service mapped to this purchase item, including
							// those mapped just above, is set to null and then remapped after the
							// insert. Example: if item P earlier granted A and B and
							// SERVICE_REFERENCE now lists only A, A ends mapped to P and B to
							// null.
							HashMap mapServDetails = null;
							mapServDetails = (HashMap) AppConfig.getInstance().sessionData
									.get("subscribedServices");
							if (mapServDetails != null) {
								Set<String> key = mapServDetails.keySet();
								Iterator iterator = key.iterator();
								while (iterator.hasNext()) {
									String nextKey = (String) iterator.next();
									if (purchaseItemId
											.equalsIgnoreCase((String) mapServDetails
													.get(nextKey))) {
										if (AppConfig.getInstance().debugEnabled) {
											Log.d("AptvEngineImpl",
													"removing service "
															+ nextKey
															+ " which is mapped with "
															+ purchaseItemId);
										}
										mapServDetails.put(nextKey, null);
									}
								}
							}
							AppConfig.getInstance().sessionData.put("subscribedServices",
									mapServDetails);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// inserting the new record
						database.insertRow(tableName, values);

						// map the services of the purchase item again

						try {

							// Rebuilds the mapping from SERVICE_REFERENCE with the same START_TIME
							// rule as the first pass.
							List columnNames = new ArrayList();
							columnNames.add("SERVICE_REF_ID_NAME");
							List serviceRefList = queryEntries(
									"SERVICE_REFERENCE",
									"SPURCHASEITEM_ID_NAME", purchaseItemId,
									columnNames);

							// getting the mapping for the subscribed services
							HashMap mapServDetails = null;

							mapServDetails = (HashMap) AppConfig.getInstance().sessionData
									.get("subscribedServices");

							if (mapServDetails == null) {
								mapServDetails = new HashMap();
							}

							if (serviceRefList != null) {
								for (int i = 0; i < serviceRefList.size(); i++) {
									ServiceRef servRef = ((ServiceRef) serviceRefList
											.get(i));
									// mapping the purchase item with the
									// associated service id
									if (AppConfig.getInstance().debugEnabled) {
										Log.d("AptvEngineImpl", "Mapping "
												+ purchaseItemId
												+ " for the service "
												+ servRef.serviceId);
									}

									if (startTime != null
											&& startTime.length() > 3) {
										mapServDetails.put(servRef.serviceId,
												purchaseItemId);
									} else {
										if (AppConfig.getInstance().debugEnabled) {
											Log.d("AptvEngineImpl", "Mapping "
													+ purchaseItemId
													+ " for the service "
													+ servRef.serviceId
													+ " is free trail");

										}
									}
								}
							}
							AppConfig.getInstance().sessionData.put("subscribedServices",
									mapServDetails);

						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// No matching row exists, so the first-pass mapping stands and only the
						// insert is needed.
						database.insertRow(tableName, values);
					}
				} else {
					// Add a record to the table indicated using the
					// contentvalues structure
					database.saveRow(tableName, values);
				}
			}

			// Clean up
			values.clear();
		} catch (Exception e) {
			// Failures anywhere, including a null tableName, are swallowed and logged only in
			// debug mode.
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("AptvEngineImpl",
						"Problem while Saving CustomData "
								+ e.getMessage() + " EntryName " + tableName);
			}
		}
	}

	public final void saveCustomDataAsync(String tableName,
			HashMap dataToUpdate, VoidCallback timerCallback) {
		busy = true;

		if (database == null) {
			database = new DatabaseHelper(context);
		}

		// CustomDataSaver receives the table, the map and the callback; the helper already exists
		// when it starts.
		CustomDataSaver saveCustomData = 
			new CustomDataSaver(this,
				tableName, dataToUpdate, timerCallback);
		saveCustomData.start();
	}


	// Update entries asynchronously
	public final void updateEntriesAsync(String entryName,
			List entryUpdates, DetailCallback detailCallback) {
		busy = true;
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		// GetDetailAsync receives entryUpdates unchanged.
		GetDetailAsync entryDetailThread = new GetDetailAsync(this,
				entryName, entryUpdates, detailCallback);
		entryDetailThread.start();
	}


	// Remove entries asynchronously
	public final void removeEntriesAsync(String tableName, List entryRemovals,
			DetailListener detailListener) {
		busy = true;
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		// EntryDetailsThread receives the removal list and the listener unchanged.
		EntryDetailsThread entryDetailThread = new EntryDetailsThread(this,
				tableName, entryRemovals, detailListener);
		entryDetailThread.start();
	}


	public final void saveEntries(List entries) {
		
		// A null list returns without creating the helper; an empty list still goes to
		// insertEntries.
		if(entries != null)
		{
			if (database == null) {
				database = new DatabaseHelper(context);
			}
			database.insertEntries(entries);
		}
		
		}
	
	// Save a list of entries to their tables on a separate thread
	public final void saveEntriesAsync(List entries, VoidCallback detailCallback) {
		busy = true;
		if (database == null) {
			database = new DatabaseHelper(context);
		}

		ListSaveThread saveListThread = 
			new ListSaveThread(this, entries, detailCallback);				
		saveListThread.start();
	}



	public final DataRecord getEntry(String aEntryName,
			String aColumnName, String aOrderByColumnName,
			List aColumnKeysVector) {
		// Obtain a database instance

		if (database == null) {
			database = new DatabaseHelper(context);
		}

		DataRecord data = null;

		// try to query
		try {
			// Only the first row is returned. An empty list yields null, and a null list throws
			// inside the try, so it also yields null.
			List list = database.queryEntries(aEntryName, aColumnKeysVector,
					aColumnName, aOrderByColumnName);

			if (list.size() != 0) {
				data = (DataRecord) list.get(0);
			}

		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("AptvEngineImpl", "Exception GetDetail "
						+ e.getMessage() + " EntryName " + aEntryName
						+ " columnNames " + aColumnKeysVector);
			}
			e.printStackTrace();
		}
		// Return the DataRecord
		return data;
	}

   public final void resetDatabase() {
		
		
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		// Drop comes before create, so every stored row is lost. The sessionData maps are not
		// touched and can still hold entries for rows that are gone.
		database.dropTables();
		database.createTables();
	}
	
	// Load the distinct service types asynchronously
	public final void loadServiceTypesAsync(CallbackListener serviceTypesCallback) {
		busy = true;

		// Obtain a database instance
		if (database == null) {
			database = new DatabaseHelper(context);
		}

		// Use the cached list when available
		List list = (List) AppConfig.getInstance().sessionData
				.get("GetDistinctServiceTypes");

		// Cached path: the helper was created above but is not used, and busy is set even though
		// no thread starts.
		if (list != null) {
			DataListNotifier resultList = 
				new DataListNotifier(this, serviceTypesCallback, list);

			// Post to UI thread
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(resultList);

		} else {
			GetDistinctServiceTypesTask distinctServiceTypeThread =
					new GetDistinctServiceTypesTask(this, serviceTypesCallback);
			distinctServiceTypeThread.start();
		}
	}
	
	public final void addFavorite(String ServiceId) {
		if (ServiceId != null) {
			try {
				HashMap mapDetails = (HashMap) AppConfig.getInstance().sessionData
						.get("favouritelist");
				if (mapDetails == null) {
					mapDetails = new HashMap();
				}
				mapDetails.put(ServiceId, "1");
				AppConfig.getInstance().sessionData.put("favouritelist", mapDetails);

				if (database == null) {
					database = new DatabaseHelper(context);
				}

				List selectEntries = database
						.executeQuery(DatabaseHelper
								.buildFavouriteQuery(ServiceId));
				// The sessionData map is updated before this check, so it shows "1" even if the
				// insert later fails. Calling this twice for the same id finds the row and skips
				// the second insert.
				if (selectEntries == null || selectEntries.size() <= 0) {
					// SERVICE_ID is the absolute hash, e.g. -42 becomes 42; Integer.MIN_VALUE
					// stays negative because negating it overflows.
					int serviceid = ServiceId.hashCode();
					if (serviceid < 0) {
						serviceid = serviceid * -1;
					}
					ContentValues values = new ContentValues();
					values.put("SERVICE_ID_NAME", ServiceId);
					values.put("SERVICE_ID", serviceid);
					database.insertRow("FAVOURITES", values);
				}
			} catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled) {
					Log.e("AptvEngineImpl", "Exception AddFavorite ::"
							+ e.getMessage());
				}
				e.printStackTrace();
			}
		}
	}

	public final void loadFavoritesAsync(String serviceTypeId,
			CallbackListener entriesCallback) {
		busy = true;
		// A null type posts EmptyResultRunnable to the main thread, and busy stays true.
		if (serviceTypeId != null) {
			if (database == null) {
				database = new DatabaseHelper(context);
			}
			LoadFavoritesThread entryThread = 
				new LoadFavoritesThread(this, serviceTypeId,
					entriesCallback);
			entryThread.start();
		} else {

			// No service type available

			// Run empty list callback
			EmptyResultRunnable listCompleter = new EmptyResultRunnable(this,
					entriesCallback);

			// Post to UI thread
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(listCompleter);
		}
	}

	public final void loadPackDetailsAsync(String tableName, String PackId,
			CallbackListener entriesCallback) {
		busy = true;
		// Only tableName is checked; a null PackId reaches the thread as is.
		if (tableName != null) {
			if (database == null) {
				database = new DatabaseHelper(context);
			}
			SubscriptionOptionsThread entryThread = 
				new SubscriptionOptionsThread(this, tableName,
					PackId, entriesCallback);
			entryThread.start();
		} else {

			// No table name available

			// Run empty list callback
			EmptyResultRunnable listCompleter = 
				new EmptyResultRunnable(  this, entriesCallback);

			// Post to UI thread
			 
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(listCompleter);
		}
	}


	// Query rows of a specific table for a specific id
	public final List queryCustomEntries(String entryName,
			String columnValue, String columnName, List columnKeysVector) {

		// Obtain a database instance
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		List entryList = null;
		try {

			
				// flag is false for the ten listed table names, compared case-insensitively, and
				// true for any other. Example: "services" gives false and "NOTIFICATION_MAINTABLE"
				// gives true. It is passed as the last argument of queryTableEntries.
				boolean flag = true;
				if (entryName.equalsIgnoreCase("ACCESS")
						|| entryName.equalsIgnoreCase("APPLICATIONCONFIGTABLE")
						|| entryName.equalsIgnoreCase("CONTENT")
						|| entryName.equalsIgnoreCase("FAVOURITES")
						|| entryName.equalsIgnoreCase("PREVIEW_DATA")
						|| entryName.equalsIgnoreCase("PURCHASE_DATA")
						|| entryName.equalsIgnoreCase("PURCHASE_ITEM")
						|| entryName.equalsIgnoreCase("SCHEDULE")
						|| entryName.equalsIgnoreCase("SERVICES")
						|| entryName.equalsIgnoreCase("SUBSCRIPTION_DETAILS")) {
					flag = false;
				}
				
						
				entryList = database.queryTableEntries(entryName, columnKeysVector,
						columnName, columnValue, flag);
				
			
			

		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("AptvEngineImpl", "Problem while Saving CustomData "
						+ e.getMessage() + " EntryName " + entryName);
			}
		}

		// Return the list of entries
		return entryList;
	}
	
	public final void removeFavorite(String ServiceId) {
		if (ServiceId != null) {
			try {
				HashMap mapDetails = (HashMap) AppConfig.getInstance().sessionData
						.get("favouritelist");
				if (mapDetails == null) {
					mapDetails = new HashMap();
				}
				// Stores "0" rather than removing the key, so favouritelist keeps every id it has
				// ever seen.
				mapDetails.put(ServiceId, "0");
				AppConfig.getInstance().sessionData.put("favouritelist", mapDetails);

				if (database == null) {
					database = new DatabaseHelper(context);
				}
				List selectEntries = database
						.executeQuery(DatabaseHelper.buildDeleteQuery(
								"FAVOURITES", "SERVICE_ID_NAME", ServiceId));
				// The delete's result is used only to decide whether to write a debug log.
				if (selectEntries != null) {
					if (AppConfig.getInstance().debugEnabled) {
						Log.d("AptvEngineImpl",
								"AptvEngineImpl.RemoveFavorite()");
					}
				}
			} catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled) {
					Log.e("AptvEngineImpl", "Exception RemoveFavorite ::"
							+ e.getMessage());
				}
				e.printStackTrace();
			}
		}

	}
	
	public final void searchAsync(String searchText,
			CallbackListener DetailCallback) {
		// Stored before the text is checked, so null or empty text also replaces the last query.
		this.searchQuery = searchText;
		busy = true;
		// Non-empty text starts SearchThread; null or "" posts EmptyResultCallback to the main
		// thread instead.
		if (searchText != null
				&& (searchText == null || searchText.length() != 0)) {
			// Obtain a database instance
			if (database == null) {
				database = new DatabaseHelper(context);
			}
			SearchThread searchThread = new SearchThread(this, searchText,
					DetailCallback);
			searchThread.start();
		} else {
			EmptyResultCallback resultList = new EmptyResultCallback(this,
					DetailCallback);

			// Post to UI thread
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(resultList);

		}
	}
	
	
	// Load the packages of a circle asynchronously
	public final void loadPackagesAsync(String CirclerefId,
			CallbackListener packageDetails) {

		busy = true;
		if (CirclerefId == null) {
			// A null circle id posts NullResultPosterEngine to the main thread; busy has already
			// been set.
			NullResultPosterEngine resultPoster = new NullResultPosterEngine(this,
					packageDetails);
			// Post to UI thread
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(resultPoster);
		} else {
			// Obtain a database instance
			if (database == null) {
				database = new DatabaseHelper(context);
			}
			// CircleAccessUrlThread receives the circle id and the callback unchanged.
			CircleAccessUrlThread packageThread = new CircleAccessUrlThread(
					this, CirclerefId, packageDetails);
			packageThread.start();
		}
	}

	

	public final boolean isFavorite(String ServiceId) {
		if (ServiceId != null) {
			try {
				if (database == null) {
					database = new DatabaseHelper(context);
				}
				// Reads the FAVOURITES table, not favouritelist, and returns false for a null id,
				// no row, or a failure.
				List selectEntries = database
						.executeQuery(DatabaseHelper
								.buildFavouriteQuery(ServiceId));
				if (selectEntries != null && selectEntries.size() > 0) {
					return true;
				}
			} catch (Exception e) {
				if (AppConfig.getInstance().debugEnabled) {
					Log.e("AptvEngineImpl", "Exception RemoveFavorite ::"
							+ e.getMessage());
				}
				e.printStackTrace();
			}
		}
		return false;
	}

	public final void deleteEntry(String entryName) {
		// Obtain a database instance
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		// Clears the named table only; the sessionData maps are left as they are.
		database.deleteAll(entryName);
	}

	public final List getPackDetails(String PackId) {
		List<HashMap<String, String>> resultList = null;

		if (PackId == null) {
			return resultList;
		}

		// Obtain a database instance
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		try {

			List columnKeysVector = new ArrayList();
			columnKeysVector.add("PITEM_REF_NAME");

			List subcriptionEntries = database.queryTableEntries(
					"SUBSCRIPTION_DETAILS",
					columnKeysVector, "PITEM_REF_NAME", PackId, false);

			// "1" when SUBSCRIPTION_DETAILS has any row whose PITEM_REF_NAME equals PackId,
			// otherwise "0".
			String Subscribed = "0";
			if (null != subcriptionEntries && subcriptionEntries.size() != 0)

			{

				Subscribed = "1";

			}

			// Indexes 0 to 3 below follow the column order of buildPackServicesQuery; a null
			// result or a failure returns null.
			List selectEntries = database
					.executeQuery(DatabaseHelper.buildPackServicesQuery(PackId));
			if (selectEntries != null) {
				resultList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < selectEntries.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					// The same subscription flag is copied into every service row of the pack.
					map.put("PACKSUBSCRIBED", Subscribed);
					map.put("SERVICE_REF_ID_NAME",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(0));
					map.put("SERVICE_NAME",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(1));
					map.put("SERVICE_TYPE_ID",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(2));
					map.put("SERVICE_TYPE_NAME",
							(String) ((QueryRow) selectEntries.get(i)).values
									.get(3));
					resultList.add(map);
				}
			}
		} catch (Exception e) {
			if (AppConfig.getInstance().debugEnabled) {
				Log.e("AptvEngineImpl", "Exception GetPackDetails ::"
						+ e.getMessage());
			}
			e.printStackTrace();
			resultList = null;
		}
		return resultList;
	}

	// Get the services of a pack asynchronously, as getPackDetails does
	public final void getPackDetailsAsync(String PackId,
			CallbackListener packDetails) {
		busy = true;
		if (database == null) {
			database = new DatabaseHelper(context);
		}
		// PackId is not checked here, unlike getPackDetails, so a null id reaches
		// PackDetailsThread.
		new PackDetailsThread(this, PackId, packDetails).start();
	}

	
}
