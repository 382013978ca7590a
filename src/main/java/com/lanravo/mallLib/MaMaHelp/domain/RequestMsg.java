package com.lanravo.mallLib.MaMaHelp.domain;

/**
 * 通用请求结果（ret、msg），与 OrderRequestMsg 同形。
 */
public class RequestMsg extends OrderRequestMsg {
}
