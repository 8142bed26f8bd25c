// Stands in for Vault's Permission service; no provider is registered for it.
package net.milkbowl.vault.permission;

public interface Permission {
}
