/*
 * A standalone main that computes a checksum for a fixed sample payment gateway request XML and a
 * fixed key using McomChecksumUtil.generateChecksum, then prints it.
 */
package com.jalmebex.mpesa;

import java.security.GeneralSecurityException;

/**
 * This program is used for test.
 * Generates the checksum of a sample payment gateway request.
 */

public class GenerateChecksum {
  public static void main(String[] args) {
	        String inputMessage ="<?xml version=\"1.0\" encoding=\"UTF-8\"?><PaymentGatewayRequest><MCODE>MERCHANT_CODE</MCODE><TXNDATE>01012014</TXNDATE><TRANSREFNO>20090824203454</TRANSREFNO><TXNTYPE>P</TXNTYPE><AMT>100.00</AMT><NARRATION>Narration provided by Merchant</NARRATION><RETURNURL>returnUrl</RETURNURL><SURCHARGE>5</SURCHARGE><FILLER1>NA</FILLER1><FILLER2>NA </FILLER2><FILLER3>NA </FILLER3><FILLER4>NA </FILLER4><FILLER5>NA </FILLER5></PaymentGatewayRequest>";
        String secreatKey = "SECRET_KEY";
        String checkSumResult ;
		try {
			checkSumResult = McomChecksumUtil.generateChecksum(inputMessage,secreatKey);
			System.out.println("Checksum Generated : "+checkSumResult);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
          
  }

}
