/*
 * Enables STOMP messaging over WebSocket: clients connect at the plugin's pwe-websocket endpoint
 * and receive messages that the in-memory simple broker relays to destinations under /pwe-topic.
 */
package com.valdador.plugin.pwe.configuration;

import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.simp.config.MessageBrokerRegistry;
import org.springframework.web.socket.config.annotation.EnableWebSocketMessageBroker;
import org.springframework.web.socket.config.annotation.StompEndpointRegistry;
import org.springframework.web.socket.config.annotation.WebSocketMessageBrokerConfigurer;

@Configuration
@EnableWebSocketMessageBroker
public class WebSocketConfig implements WebSocketMessageBrokerConfigurer {

    @Override
    public void configureMessageBroker(MessageBrokerRegistry config) {
        // Only destinations starting with /pwe-topic are routed to this simple broker.
        config.enableSimpleBroker("/pwe-topic");
    }

    @Override
    public void registerStompEndpoints(StompEndpointRegistry registry) {
        registry.addEndpoint("/com.valdador.plugin-pwe/api/pwe-websocket");
    }
}
