// Stand-in for Android-PickerView (com.bigkoo.pickerview / com.contrarywind), written from this app's calls.
package com.contrarywind.interfaces;

/**
 * An item that gives the text a picker wheel shows for it.
 */
public interface IPickerViewData { String getPickerViewText(); }
