/*
 * Marker interface with no methods; ChatView extends it as a base view type.
 */
package com.lorravan.info.informationplatform.ui.view;

public interface MvpView {

}
