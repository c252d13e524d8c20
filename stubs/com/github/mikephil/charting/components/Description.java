// Stand-in for MPAndroidChart (com.github.mikephil.charting, not served by Maven Central), written
// from its callers (the light, vibration, metal and accelerometer screens): only the members they
// call, keeping the values set on them; LineChart draws the data sets as plain lines.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "Description Label";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
