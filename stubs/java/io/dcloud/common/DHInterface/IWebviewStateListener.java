/*
 * Stand-in for the DCloud 5+ runtime's web-view state listener (io.dcloud, an engine).
 */
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {

    Object onCallBack(int state, Object data);
}
