// Stand-in for the Tencent qqpim discovery ad SDK (com.tencent.qqpim.discovery), which no registry serves:
// where and how an ad was clicked (the callers only pass it on).
package com.tencent.qqpim.discovery.internal.model;

public class ClickDataModel {
}
