// Stand-in of the Bukkit Damageable: the meta of every item, holding its damage.
package org.bukkit.inventory.meta;

public class Damageable extends ItemMeta {
    private int damage;

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    @Override
    public String toString() {
        return super.toString() + (damage == 0 ? "" : " damage=" + damage);
    }
}
