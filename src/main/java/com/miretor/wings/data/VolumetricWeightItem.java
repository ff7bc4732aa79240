/*
 * Holds one parcel size option: a name, image URL and id plus its dimensions and volumetric weight
 * in both metric (cm, kg) and imperial (in, lb) units, along with user-set actual and selected
 * weights. Objects are built either empty and filled through setters or from a JSON object, which
 * fills the catalogue fields and marks the item metric. Weight getters turn a null field into 0,
 * while dimension getters return whatever is stored, including null on an item made with the
 * no-argument constructor.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class VolumetricWeightItem implements Serializable {
	/**
	 * Starts true; only setDomestic changes it.
	 */
	private boolean domestic = true;
	private boolean terms;
	private boolean prohibited;

	public VolumetricWeightItem() {
	}

	/**
	 * Missing keys become 0 for id, an empty string for name and image, and 0 for each dimension.
	 */
	public VolumetricWeightItem(JSONObject json) {
		this.id = json.optLong("id");
		this.name = json.optString("name");
		this.imageUrl = json.optString("image");
		this.lengthInSM = json.optDouble("length_in_cm", 0);
		this.widthInSM = json.optDouble("width_in_cm", 0);
		this.heightInSM = json.optDouble("height_in_cm", 0);
		this.lengthInIN = json.optDouble("length_in_in", 0);
		this.widthInIN = json.optDouble("width_in_in", 0);
		this.heightInIN = json.optDouble("height_in_in", 0);
		// With no default given, optDouble yields NaN when the key is absent or not numeric, and
		// the getter passes NaN through since it is not null.
		this.weightVolumetricSM = json.optDouble("weight_in_kg");
		// Reads "weight_in_lb" first and falls back to the value under "weigh_in_lb"; if neither
		// is numeric the result is NaN.
		this.weightVolumetricIN = json.optDouble("weight_in_lb", json.optDouble("weigh_in_lb"));
		// Marked metric whatever the payload holds, even though both unit sets are read.
		this.metric = true;
	}

	private String imageUrl;
	private Double widthInSM;
	private Double heightInSM;
	private Double lengthInSM;
	private Double widthInIN;
	private Double heightInIN;
	private Double lengthInIN;
	private Double selectedWeight;
	private Double weightVolumetricSM;
	private Double weightVolumetricIN;
	private Double actualWeightSM;
	private Double actualWeightIN;
	private String measure;
	private Long id;
	private String name;
	private Boolean metric;

	public boolean isDomestic() {
		return this.domestic;
	}

	/**
	 * A null field reads back as 0.0, so callers cannot tell an unset weight from an explicit
	 * zero; the same holds for the other weight getters below.
	 */
	public Double getActualWeightIN() {
		return (actualWeightIN != null) ? actualWeightIN : 0;
	}

	public Double getActualWeightSM() {
		return (actualWeightSM != null) ? actualWeightSM : 0;
	}

	public Double getHeightInIN() {
		return this.heightInIN;
	}

	public Double getHeightInSM() {
		return this.heightInSM;
	}

	public Long getId() {
		return this.id;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public Double getLengthInIN() {
		return this.lengthInIN;
	}

	public Double getLengthInSM() {
		return this.lengthInSM;
	}

	public String getMeasure() {
		return this.measure;
	}

	public Boolean getMetric() {
		return this.metric;
	}

	public String getName() {
		return this.name;
	}

	public Double getSelectedWeight() {
		return (selectedWeight != null) ? selectedWeight : 0;
	}

	public Double getWeightVolumetricIN() {
		return (weightVolumetricIN != null) ? weightVolumetricIN : 0;
	}

	public Double getWeightVolumetricSM() {
		return (weightVolumetricSM != null) ? weightVolumetricSM : 0;
	}

	public Double getWidthInIN() {
		return this.widthInIN;
	}

	public Double getWidthInSM() {
		return this.widthInSM;
	}

	public void setActualWeightIN(Double actualWeightIN) {
		this.actualWeightIN = actualWeightIN;
	}

	public void setActualWeightSM(Double actualWeightSM) {
		this.actualWeightSM = actualWeightSM;
	}

	public void setDomestic(boolean domestic) {
		this.domestic = domestic;
	}

	public void setHeightInIN(Double heightInIN) {
		this.heightInIN = heightInIN;
	}

	public void setHeightInSM(Double heightInSM) {
		this.heightInSM = heightInSM;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLengthInIN(Double lengthInIN) {
		this.lengthInIN = lengthInIN;
	}

	public void setLengthInSM(Double lengthInSM) {
		this.lengthInSM = lengthInSM;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public void setMetric(Boolean metric) {
		this.metric = metric;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProhibited(boolean prohibited) {
		this.prohibited = prohibited;
	}

	public void setSelectedWeight(Double selectedWeight) {
		this.selectedWeight = selectedWeight;
	}

	public void setTerms(boolean terms) {
		this.terms = terms;
	}

	public void setWeightVolumetricIN(Double weightVolumetricIN) {
		this.weightVolumetricIN = weightVolumetricIN;
	}

	public void setWeightVolumetricSM(Double weightVolumetricSM) {
		this.weightVolumetricSM = weightVolumetricSM;
	}

	public void setWidthInIN(Double widthInIN) {
		this.widthInIN = widthInIN;
	}

	public void setWidthInSM(Double widthInSM) {
		this.widthInSM = widthInSM;
	}

}
