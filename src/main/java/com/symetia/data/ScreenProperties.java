/*
 * Serializable record of what a screen has highlighted or selected, plus filter choices such as
 * languages, a subscribed-only flag and an ad-enabled string, read and written through plain
 * accessors.
 */
package com.symetia.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScreenProperties implements Serializable {

	/**
	 * Fields can be added or removed with this value unchanged and older stored forms still load;
	 * changing the value makes previously written instances fail to deserialize.
	 */
	private static final long serialVersionUID = 5950884408777542284L;

	String highlightedServiceId;
	/**
	 * Starts empty, so getSelectedLanguages returns non-null until a caller passes null to the
	 * setter.
	 */
	List selectedLanguages = new ArrayList();
	boolean subscribedChecked = false;
	String selectedPriceCategory;
	String selectedServiceName;
	String selectedServiceId;
	String selectedBandwidth ;

	public final String getSelectedServiceTypeId() {
		return selectedserviceTypeId;
	}

	public final void setSelectedServiceTypeId(String selectedserviceTypeId) {
		this.selectedserviceTypeId = selectedserviceTypeId;
	}

	String selectedserviceTypeId;

	String isAdEnabledRocmm;

	
	/**
	 * Keeps the passed list by reference, so the caller's later changes show here and are
	 * serialized with this object.
	 */
	public final void setSelectedLanguages(List selectedLanguages) {
		this.selectedLanguages = selectedLanguages;
	}

	public final void setSubscribedChecked(boolean subscribedChecked) {
		this.subscribedChecked = subscribedChecked;
	}


	public final String getSelectedPriceCategory() {
		return selectedPriceCategory;
	}

	public final void setSelectedPriceCategory(String selectedPriceCategory) {
		this.selectedPriceCategory = selectedPriceCategory;
	}


	public final String getSelectedServiceName() {
		return selectedServiceName;
	}

	public final void setSelectedServiceName(String selectedServiceName) {
		this.selectedServiceName = selectedServiceName;
	}

	public final String getSelectedServiceId() {
		return selectedServiceId;
	}

	public final void setSelectedServiceId(String selectedServiceId) {
		this.selectedServiceId = selectedServiceId;
	}

public final String getSelectedBandwidth() {
		
		return selectedBandwidth;
	}

	
	public final void setSelectedBandwidth(String selectedBandwidth) {
		this.selectedBandwidth = selectedBandwidth;
	}

	public final String getHighlightedServiceId() {
		return highlightedServiceId;
	}

	public final void setHighlightedServiceId(String highlightedServiceId) {
		this.highlightedServiceId = highlightedServiceId;
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this object's state.
	 */
	public final List getSelectedLanguages() {
		return selectedLanguages;
	}

	

	public final void setIsAdEnabledRocmm(String isAdEnabledRocmm) {
		this.isAdEnabledRocmm = isAdEnabledRocmm;
	}

	
	public final boolean isSubscribedChecked() {
		return subscribedChecked;
	}
	
	
	
	public final String getIsAdEnabledRocmm() {
		return isAdEnabledRocmm;
	}

	
}
