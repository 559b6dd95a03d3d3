package com.valdador.plugin.framework.core.dependency;

/**
 * Reprezentacja zależności dla singlea wtyczki
 */
public interface Dependency {

    /**
     * Inicjalizuje obiekt monitorujący zależność
     * 
     * @param callback
     *            informowany obiekt o zmianach w zależności
     */
    public void init(Callback callback);

    /**
     * Czy zależność jest rozwiązana
     */
    public boolean resolved();

    /**
     * Wyrejestrowanie zależności i callbacka
     */
    public void release();

    /**
     * Informowany obiekt o zmianach w zależności
     */
    public interface Callback {
        /**
         * Wszystkie zależności singleton są rozwiązane
         */
        public void available();

        /**
         * Jedna z zależności singleton staje się niedostępna
         */
        public void gone();
    }

}
