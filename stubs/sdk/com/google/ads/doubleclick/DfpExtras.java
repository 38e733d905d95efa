// Stand-in for the Google ads SDK: DFP network extras of a request (none are kept).
package com.google.ads.doubleclick;

public class DfpExtras {
}
