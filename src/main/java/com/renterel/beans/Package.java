package com.renterel.beans;

/**
 * The type of RegistrationActivity's package list fields; no code stores or reads a package,
 * so it has no table.
 */
public class Package {
}
