/*
 * Declares an empty public class with no fields or methods.
 */
package com.draritec.conference.ui.action.activity;

public class ConferenceActivity {}
