// Stand-in for Android-PickerView's IPickerViewData interface (obfuscated name).
package com.contrarywind.b;

public interface a {
    String getPickerViewText();
}
