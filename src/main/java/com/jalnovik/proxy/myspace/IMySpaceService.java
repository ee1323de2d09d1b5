package com.jalnovik.proxy.myspace;

public interface IMySpaceService {
}
