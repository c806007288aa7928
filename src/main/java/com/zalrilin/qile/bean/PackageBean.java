package com.zalrilin.qile.bean;

/**
 * ConfigPublic 单例的同步锁
 */
public class PackageBean {

}
