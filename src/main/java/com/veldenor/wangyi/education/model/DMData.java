/*
 * Read-only contract for document metadata: id, name, page count, transcoded and original sizes,
 * image URL prefix and an extra string; implementers are also Serializable.
 */
package com.veldenor.wangyi.education.model;

import java.io.Serializable;

public interface DMData extends Serializable {

    /**
     * 文档id
     */
    String getDocId();

    /**
     * 文档名
     */
    String getDocName();

    /**
     * 页数
     */
    int getPageNum();

    /**
     * 转码大小
     */
    long getTransSize();

    /**
     * 文档大小
     */
    long getDocSize();

    /**
     * 图片地址前缀
     */
    String getUrlPrefix();

    /**
     * 扩展字段
     */
    String getExtra();
}
