/*
 * Sends generation status text to the destination /pwe-topic/chat/{chatId}/status, so only
 * subscribers to that one chat receive it.
 */
package com.valdador.plugin.pwe.service.ai;

import com.valdador.pwfl.impl.status.StatusService;

import lombok.RequiredArgsConstructor;

import org.springframework.messaging.simp.SimpMessagingTemplate;

@RequiredArgsConstructor
public class WebSocketStatusService implements StatusService {

    private final String chatId;
    private final SimpMessagingTemplate messagingTemplate;

    @Override
    public void sendStatusUpdate(String message) {
        messagingTemplate.convertAndSend("/pwe-topic/chat/" + chatId + "/status", message);
    }
}
