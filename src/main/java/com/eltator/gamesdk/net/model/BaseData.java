package com.eltator.gamesdk.net.model;

/**
 * 旧接口中不关心内容的返回（如已读上报）。
 */
public class BaseData {
}
