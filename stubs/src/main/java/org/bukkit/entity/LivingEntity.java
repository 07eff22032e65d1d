// Stand-in for Bukkit 1.13.2's org.bukkit.entity.LivingEntity.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}
