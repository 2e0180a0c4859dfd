// Stand-in for the TakePhoto library's TakePhotoActivity: the app only names the type (as a log tag).
package com.jph.takephoto.app;

public class TakePhotoActivity {
}
