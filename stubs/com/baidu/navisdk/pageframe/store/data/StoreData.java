// Stand-in for the Baidu Navi SDK's page-frame store base: the parent of the guidance screen's data stores.
package com.baidu.navisdk.pageframe.store.data;

public class StoreData {
}
