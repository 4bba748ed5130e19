package com.jalbero.base.web.response;

import java.util.List;

/**
 * 接口返回的基类。子类在 parseData 中解析服务器返回的 JSON：
 * {"code":200, "msg":"..."} 再加各接口自己的字段。code 为 200 表示成功。
 */
public abstract class LYBaseResponse<T> {

    /** 单个对象类型的返回数据 */
    protected T data;

    /** 列表类型的返回数据，没有列表时保持 null */
    protected List<T> listData;

    /**
     * Only written through setResponse; this class never reads it.
     */
    private String response;

    /**
     * Stays 0 until a subclass sets it, so isSuccess() is false for an unparsed response.
     */
    private int resultCode;

    private String msg;

    /**
     * 解析服务器返回的内容
     *
     * @param body 服务器返回的原始字符串
     */
    public abstract void parseData(String body);

    public T getData() {
        return data;
    }

    public List<T> getListData() {
        return listData;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 200 表示请求成功
     */
    public boolean isSuccess() {
        return resultCode == 200;
    }
}
