package com.valdador.plugin.check_status_vat.schemas;

/**
 * Result for one searched identifier. Nothing here ties subjects and error together; either is
 * null until set.
 */
public class Entry {
    private String identifier;   // Odpowiada wartości NIP, dla którego wykonano wyszukiwanie
    private Entity[] subjects;    // Tablica danych podmiotu
    private EntityException error;    // Informacja o błędzie dla danego obiektu zapytania

    // Gettery
    public String getIdentifier() { return identifier; }
    public Entity[] getSubjects() { return subjects; }
    public EntityException getError() { return error; }

    // Settery
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public void setSubjects(Entity[] subjects) { this.subjects = subjects; }
    public void setError(EntityException error) { this.error = error; }
}
