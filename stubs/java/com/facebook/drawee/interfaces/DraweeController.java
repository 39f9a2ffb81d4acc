/*
 * Stand-in for Fresco's DraweeController interface (the type SimpleDraweeView.setController takes).
 */
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
