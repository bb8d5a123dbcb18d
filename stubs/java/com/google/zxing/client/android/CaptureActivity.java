// Stand-in for ZXing Barcode Scanner's CaptureActivity (the camera scanner, not served by any
// registry): hands on to the served zxing-android-embedded CaptureActivity, which scans with the
// camera and returns the text as the SCAN_RESULT extra (and SCAN_RESULT_FORMAT).
package com.google.zxing.client.android;

public class CaptureActivity extends com.journeyapps.barcodescanner.CaptureActivity {
}
