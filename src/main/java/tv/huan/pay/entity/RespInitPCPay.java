package tv.huan.pay.entity;

/**
 * PC web pay initialisation reply (InitPCPay): the same errorInfo and tokenId as RespInitPay's.
 */
public class RespInitPCPay extends RespInitPay {
}
