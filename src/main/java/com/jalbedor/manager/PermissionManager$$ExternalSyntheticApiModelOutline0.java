/*
 * Empty final class: it declares no fields, constructors or methods.
 */
package com.jalbedor.manager;

final public class PermissionManager$$ExternalSyntheticApiModelOutline0 {}
