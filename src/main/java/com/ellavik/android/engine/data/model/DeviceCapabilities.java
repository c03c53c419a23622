/*
 * Keeps one process-wide set of device capabilities, reached through getInstance, which the parser
 * fills and readers look up by service type id. Four typed maps hold one config per service type
 * for order, snapshot, ad and token settings, and the overloaded addServiceTypeConfig picks the
 * map by the config's type. The getters return the live maps, not copies, so callers see later
 * additions and can change them. The raw fragment maps and list sit alongside as public fields.
 */
package com.ellavik.android.engine.data.model;

import com.ellavik.android.engine.core.model.SnapshotConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Device capabilities sent by the server (fragment type 25): per service type (its id, or
 * "default") the sort order, snapshot, ad and Akamai configs, plus the playVideo fragments.
 */
public class DeviceCapabilities
{
	private static DeviceCapabilities instance;

	public HashMap fragmentMap = new HashMap();
	public HashMap accessFragmentMap = new HashMap();
	public List accessFragments = new ArrayList();

	private final HashMap<String, LiveVodOrder> orderConfigs = new HashMap<String, LiveVodOrder>();
	private final HashMap<String, SnapshotConfig> snapConfigs = new HashMap<String, SnapshotConfig>();
	private final HashMap<String, AdConfig> adConfigs = new HashMap<String, AdConfig>();
	private final HashMap<String, AkamaiConfig> akamaiConfigs = new HashMap<String, AkamaiConfig>();

	/**
	 * Lazily creates the single instance, and synchronized stops two first callers from each
	 * building one. The maps themselves are plain HashMaps with no locking of their own.
	 */
	public static synchronized DeviceCapabilities getInstance()
	{
		if(instance == null)
		{
			instance = new DeviceCapabilities();
		}
		return instance;
	}

	/** Stores the config under the service type id; a later config of the same kind replaces it. */
	public void addServiceTypeConfig(String serviceTypeId, LiveVodOrder config)
	{
		orderConfigs.put(serviceTypeId, config);
	}

	public void addServiceTypeConfig(String serviceTypeId, SnapshotConfig config)
	{
		snapConfigs.put(serviceTypeId, config);
	}

	public void addServiceTypeConfig(String serviceTypeId, AdConfig config)
	{
		adConfigs.put(serviceTypeId, config);
	}

	public void addServiceTypeConfig(String serviceTypeId, AkamaiConfig config)
	{
		akamaiConfigs.put(serviceTypeId, config);
	}

	public HashMap<String, LiveVodOrder> getOrderConfigs()
	{
		return orderConfigs;
	}

	public HashMap<String, SnapshotConfig> getSnapConfigs()
	{
		return snapConfigs;
	}

	public HashMap<String, AdConfig> getAdConfigs()
	{
		return adConfigs;
	}

	public HashMap<String, AkamaiConfig> getAkamaiConfigs()
	{
		return akamaiConfigs;
	}
}
