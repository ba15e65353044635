/*
 * Holds the credentials and timing values that sign each platform call, and produces the
 * signature. The six-argument constructor takes a timestamp and signature from the caller. The
 * four-argument one stamps the current time and leaves the signature to be computed. getSig either
 * returns the stored signature or signs the sortToString text with the private key, so HttpRequest
 * can send a SIG header that matches the PubKey, TS and TTL headers it also sends.
 */
package com.brireria.entity.api.request;

import com.brireria.entity.constants.ApiConstants;
import com.brireria.entity.constants.BasicConstants;
import com.brireria.utils.SigAlgorithmUtils;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * 基础配置信息
 */
public class ApiRequestBasic {
    private String domain;

    /**
     * 公钥
     */
    private String pubKey;

    /**
     * 私钥
     */
    private String priKey;

    /**
     * 签名
     */
    private String sig;

    /**
     * 时间参数TS
     */
    private String ts;

    /**
     * 参数TTL
     */
    private int ttl;

    public ApiRequestBasic(String domain, String pubKey, String priKey, String ts, int ttl, String sig) {
        Assert.isTrue(StringUtils.hasLength(pubKey), "pubKey不能为空");
        Assert.isTrue(StringUtils.hasLength(priKey), "priKey不能为空");
        Assert.isTrue(StringUtils.hasLength(ts), "ts不能为空");
        // ttl must be strictly greater than BasicConstants.ZERO. A failed Spring Assert throws
        // IllegalArgumentException with the given message.
        Assert.isTrue(ttl > BasicConstants.ZERO, "ttl不能为空");
        Assert.isTrue(StringUtils.hasLength(sig), "sig不能为空");
        // A null or empty domain falls back to the main server domain, so callers may leave it
        // out.
        if (StringUtils.hasLength(domain)) {
            this.domain = domain;
        } else {
            this.domain = ApiConstants.MAIN_SERVER_DOMAIN;
        }
        this.pubKey = pubKey;
        this.priKey = priKey;
        this.sig = sig;
        this.ts = ts;
        this.ttl = ttl;
    }

    public ApiRequestBasic(String domain, String pubKey, String priKey, int ttl) {
        Assert.isTrue(StringUtils.hasLength(pubKey), "pubKey不能为空");
        Assert.isTrue(StringUtils.hasLength(priKey), "priKey不能为空");
        Assert.isTrue(ttl > BasicConstants.ZERO, "ttl不能为空");
        if (StringUtils.hasLength(domain)) {
            this.domain = domain;
        } else {
            this.domain = ApiConstants.MAIN_SERVER_DOMAIN;
        }
        this.pubKey = pubKey;
        this.priKey = priKey;
        // The timestamp is in whole seconds: 12345678 ms becomes "12345", because integer division
        // drops the remainder.
        this.ts = String.valueOf(System.currentTimeMillis() / 1000);
        this.ttl = ttl;
    }

    /**
     * Builds the text to sign in a fixed key order. For example, pubKey "abc", ts "100" and ttl 30
     * give "PubKey=abc&TS=100&TTL=30".
     */
    private String sortToString() {
        return "PubKey=" + this.pubKey + "&TS=" + this.ts + "&TTL=" + this.ttl;
    }

    /**
     * When no signature is stored, it is recomputed on each call and never cached in the field.
     */
    public String getSig() {
        return StringUtils.hasLength(this.sig) ?
                this.sig : SigAlgorithmUtils.getSig(this.priKey, this.sortToString());
    }

    public void setSig(String sig) {
        Assert.isTrue(StringUtils.hasLength(sig), "sig不能为空");
        this.sig = sig;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getPubKey() {
        return this.pubKey;
    }

    public String getPriKey() {
        return priKey;
    }

    public String getTs() {
        return this.ts;
    }

    public int getTtl() {
        return this.ttl;
    }
}
