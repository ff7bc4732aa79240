package com.miretor.wings.ui.international;

/**
 * Declares no members or abstract methods.
 */
public abstract class InternationalBase {
}
