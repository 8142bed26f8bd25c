/*
 * Declares an empty class with no fields or methods.
 */
package com.lornevio.dpasi314.CloakBreaker.Handlers;

public class MessageHandler {
	
}
