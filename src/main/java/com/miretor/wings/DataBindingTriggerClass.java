package com.miretor.wings;

@SuppressWarnings("unused")
public class DataBindingTriggerClass {
// This class will be used to trigger Data Binding
}
