package app.model;

import java.io.Serializable;

/**
 * Common base of the app's data models: they are plain Serializable beans that travel in Intents,
 * Bundles and JSON.
 */
public abstract class BaseModel implements Serializable {
}
