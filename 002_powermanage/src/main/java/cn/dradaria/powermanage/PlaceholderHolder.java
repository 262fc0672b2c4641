package cn.dradaria.powermanage;

// Placeholder
public final class PlaceholderHolder {
}
