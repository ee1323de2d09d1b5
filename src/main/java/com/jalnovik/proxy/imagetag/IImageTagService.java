package com.jalnovik.proxy.imagetag;

public interface IImageTagService {
}
