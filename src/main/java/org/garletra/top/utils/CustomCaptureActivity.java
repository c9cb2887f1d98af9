package org.garletra.top.utils;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR capture screen that an episode's QR button opens; the scanning library's own screen.
 */
public class CustomCaptureActivity extends CaptureActivity {
}
