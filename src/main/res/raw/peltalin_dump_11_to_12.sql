INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (8, 1, 'Una buena pregunta a menudo vale más que una respuesta rápida.', 'Jordi Soler', 'jordi.soler@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (8, 2, 'A good question is often worth more than a quick answer.', 'Jordi Soler', 'jordi.soler@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (8, 3, 'Una bona pregunta sovint val més que una resposta ràpida.', 'Jordi Soler', 'jordi.soler@example.com', 1);
INSERT INTO Thoughts (id, idLanguage, thought, author, authorEmail, active) VALUES (8, 4, 'Eine gute Frage ist oft mehr wert als eine schnelle Antwort.', 'Jordi Soler', 'jordi.soler@example.com', 1);
