/*
 * Represents one terms entry (id, name, text, language code and type) with enabled and required
 * flags. It is built from explicit values or from a JSON object, and in the JSON case enabled
 * defaults to true and required to false.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class TermsModel implements Serializable {

  private Long id;
  private String name;
  private String terms;
  private String languageCode;
  private String termsType;
  private boolean enabled;
  private boolean required;


  public TermsModel(Long id, String name, String terms, String languageCode, String termsType, boolean enabled, boolean required) {
    // These defaults are overwritten by the parameters below, so the enabled and required values
    // passed in always win.
    this.enabled = true;
    this.required = false;
    this.id = id;
    this.name = name;
    this.terms = terms;
    this.languageCode = languageCode;
    this.termsType = termsType;
    this.enabled = enabled;
    this.required = required;
  }

  public TermsModel(JSONObject jSONObjectTerms) {
    this.enabled = true;
    this.required = false;
    // Every field first gets a non-null default and is then overwritten from JSON. optLong and
    // optString return 0 and an empty string for absent keys, which match these pre-set values.
    this.id = 0L;
    this.name = "";
    this.terms = "";
    this.languageCode = "";
    this.termsType = "";
    this.enabled = true;
    this.required = false;
    this.id = Long.valueOf(jSONObjectTerms.optLong("id"));
    this.name = jSONObjectTerms.optString("name");
    this.terms = jSONObjectTerms.optString("terms");
    this.languageCode = jSONObjectTerms.optString("language_code");
    this.termsType = jSONObjectTerms.optString("terms_type");
    // A terms object without enabled counts as enabled, and one without required gets required set
    // to false.
    this.enabled = jSONObjectTerms.optBoolean("enabled", true);
    this.required = jSONObjectTerms.optBoolean("required", false);
  }

  public Long getId() {
    return this.id;
  }

  public String getLanguage_code() {
    return this.languageCode;
  }

  public String getName() {
    return this.name;
  }

  public String getTerms() {
    return this.terms;
  }

  public String getTerms_type() {
    return this.termsType;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isRequired() {
    return this.required;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public void setLanguage_code(String languageCode) {
    this.languageCode = languageCode;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public void setTerms(String terms) {
    this.terms = terms;
  }

  public void setTerms_type(String termsType) {
    this.termsType = termsType;
  }
}
