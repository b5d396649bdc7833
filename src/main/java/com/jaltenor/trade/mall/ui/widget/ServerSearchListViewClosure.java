/*
 * Empty package-private class with no fields or methods.
 */
package com.jaltenor.trade.mall.ui.widget;

class ServerSearchListViewClosure {
}
