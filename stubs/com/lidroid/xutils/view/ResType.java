// Stand-in for xUtils 2's ResType: the resource kinds @ResInject can fill (only String is used); written for this project.
package com.lidroid.xutils.view;

public enum ResType {
    String
}
