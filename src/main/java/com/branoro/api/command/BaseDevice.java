package com.branoro.api.command;

import java.io.Serializable;

/**
 * Root of every decoded device bean (status, capabilities, properties). Beans are kept in
 * caches and handed between screens, so they are serializable.
 */
public abstract class BaseDevice implements Serializable {
}
