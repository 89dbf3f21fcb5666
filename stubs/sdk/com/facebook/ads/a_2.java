// Stand-in for the Facebook Audience Network SDK's Ad under its shrunk name a_2.
package com.facebook.ads;

public interface a_2 {
}
