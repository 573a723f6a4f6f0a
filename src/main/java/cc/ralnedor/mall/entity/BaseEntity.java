/*
 * Empty abstract base whose only effect is making each subclass entity Serializable.
 */
package cc.ralnedor.mall.entity;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable{
}
