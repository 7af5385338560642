package com.galnorex.lite.pet.control.billing;

import android.text.TextUtils;

import com.galnorex.lite.pet.control.util.Base64;
import com.galnorex.lite.pet.control.util.Base64DecoderException;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingSecurity {
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Nonces live only in this static set. After a process restart, responses carrying earlier
	 * nonces are rejected by verifyPurchase.
	 */
	private static HashSet<Long> sKnownNonces = new HashSet<Long>();

	/**
	 * Generates a nonce (a random number used once).
	 */
	public static long generateNonce() {
		long nonce = RANDOM.nextLong();
		sKnownNonces.add(nonce);
		return nonce;
	}

	public static void removeNonce(long nonce) {
		sKnownNonces.remove(nonce);
	}

	public static boolean isNonceKnown(long nonce) {
		return sKnownNonces.contains(nonce);
	}

	/**
	 * Returns false on any listed crypto or Base64 failure instead of throwing. signedData is
	 * hashed as bytes in the platform default charset.
	 */
	public static boolean verify(PublicKey publicKey, String signedData, String signature) {
		boolean result = false;
		
		Signature sig;
		try {
			sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			sig.update(signedData.getBytes());
			
			if (sig.verify(Base64.decode(signature))) {
				result = true;
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (SignatureException e) {
			e.printStackTrace();
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Verifies that the data was signed with the given signature, and returns
	 * the list of verified purchases. The data is in JSON format and contains
	 * a nonce (number used once) that we generated and that was signed
	 * (as well as the data and signature) by the server.
	 *
	 * @param signedData the signed JSON string (signed, not encrypted)
	 * @param signature the signature for the data, signed with the private key
	 */
	public static ArrayList<PurchaseBean> verifyPurchase(String signedData, String signature) {
		// Null input yields null, which callers treat as a failed verification.
		if (signedData == null || signature == null) {
			return null;
		}
		
		boolean verified = false;
		
		// An empty signature skips key setup, so verified stays false and null is returned.
		if (!TextUtils.isEmpty(signature)) {
				char[] obfuscatedHexChars = makeSomeObfuscatedHexChars();
				String base64EncodedPublicKey = new String(obfuscatedHexChars);
				
				try {
					// Key problems throw rather than return null, because they mean the embedded
					// key itself is unusable.
					byte[] data = Base64.decode(base64EncodedPublicKey);
					KeyFactory factory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
					PublicKey pk = factory.generatePublic(new X509EncodedKeySpec(data));
					verified = verify(pk, signedData, signature);
				} catch (NoSuchAlgorithmException e) {
					throw new RuntimeException(e);
				} catch (InvalidKeySpecException e) {
					throw new IllegalArgumentException(e);
				} catch (Base64DecoderException e) {
					throw new IllegalArgumentException(e);
				}
			
			
		}
		if (!verified) {
			return null;
		}

		ArrayList<PurchaseBean> purchases = null;
		
		int numTransactions = 0;
		long nonce = 0L;
		
		JSONArray jTransactionsArray;
		
		try {
			JSONObject jObject = new JSONObject(signedData);

			// Parse the nonce
			nonce = jObject.optLong("nonce");

			// Without an "orders" array numTransactions stays 0. A verified response with a known
			// nonce then yields an empty list and still consumes the nonce.
			jTransactionsArray = jObject.optJSONArray("orders");
			
			if (jTransactionsArray != null) {
				numTransactions = jTransactionsArray.length();
			}
		} catch (JSONException e) {
			return purchases;
		}
		// A nonce not generated here, or already removed, returns null. This keeps an old signed
		// response from being accepted again.
		if (!isNonceKnown(nonce)) {
			return purchases;
		}

		purchases = new ArrayList<PurchaseBean>();
		
		JSONObject jElement;
		
		for (int i = 0; i < numTransactions; i++) {
			try {
				jElement = jTransactionsArray.getJSONObject(i);

				int response = jElement.getInt("purchaseState");
				BillingResources.PurchaseState purchaseState = BillingResources.PurchaseState.valueOf(response);
				String productId = jElement.getString("productId");
				
				long purchaseTime = jElement.getLong("purchaseTime");
				// orderId defaults to empty and developerPayload to null. notificationId stays
				// null when absent, so that order is never confirmed.
				String orderId = jElement.optString("orderId", "");
				String notificationId = null;
				if (jElement.has("notificationId")) {
					notificationId = jElement.getString("notificationId");
				}
				String developerPayload = jElement.optString("developerPayload", null);

				// If the purchase state is PURCHASED, then we require a
				// verified signature.
				if (purchaseState == BillingResources.PurchaseState.PURCHASED && !verified) {
					continue;
				}
				purchases.add(new PurchaseBean(purchaseState, notificationId,
						productId, orderId, purchaseTime,
						developerPayload));
			} catch (JSONException e) {
				// One malformed order discards the whole batch and leaves the nonce known.
				return null;
			}
		}
		// The nonce is removed only after every order parsed, so each signed response is accepted
		// at most once.
		removeNonce(nonce);
		return purchases;
	}

	/**
	 * Unmasks the embedded Base64 public key by XORing each byte with 0x19. Each byte becomes one
	 * char, so the unmasked bytes must be ASCII.
	 */
	private static char[] makeSomeObfuscatedHexChars() {
		// Base64 encoded public key, each byte XOR 0x19.
		byte[] plain = {
				// YOUR_MASKED_PUBLIC_KEY_BYTES
		};
		byte[] result = new byte[plain.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) (plain[i] ^ 0x19); 
		}
		char[] obfuscatedHexChars = new char[result.length];
		for (int i = 0; i < result.length; i++) {
			obfuscatedHexChars[i] = (char)result[i];
		}
		return obfuscatedHexChars;
	}
}
