// Stands in for Vault's Chat service; no provider is registered for it.
package net.milkbowl.vault.chat;

public interface Chat {
}
