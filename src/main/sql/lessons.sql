-- The lesson database of com.peltenor.english.conversation.practice.lesson.LessonDatabase
-- (asset "lessons"): one row per lesson. flag '1' marks a
-- published lesson (listed and reachable by previous/next); quiz and answer_key are the JSON that
-- QuestionActivity parses; script is shown under the player, hint is the transcript of the script
-- tab ('0' when there is none); audio_url is the plain URL of the audio; score is saved by submit.
CREATE TABLE lessons (id INTEGER PRIMARY KEY, type TEXT NOT NULL, name TEXT NOT NULL, title TEXT,
  subtitle TEXT, flag TEXT NOT NULL DEFAULT '1', quiz TEXT NOT NULL, answer_key TEXT NOT NULL,
  script TEXT NOT NULL, hint TEXT NOT NULL, audio_url TEXT, score TEXT);
INSERT INTO lessons VALUES
(1, 'Daily', 'At the bakery (draft)', 'Daily English', 'Short everyday talks', '0',
 '{"data0":{"quiz":"What does she buy?","ans":{"1":"Bread","2":"Milk"}}}', '{"ans0":"1"}',
 'Listen and answer.', '0', 'http://www.old-lessons.example/media/daily1.mp3', NULL),
(2, 'Daily', 'Ordering coffee', 'Daily English', 'Short everyday talks', '1',
 '{"data0":{"quiz":"What size is the coffee?","ans":{"1":"Small","2":"Medium","3":"Large"}},"data1":{"quiz":"Does he want milk?","ans":{"1":"Yes","2":"No"}}}',
 '{"ans0":"3","ans1":"2"}',
 'Listen to the customer and the barista.',
 '<b>Barista:</b> Hi, what can I get you?<br><b>Customer:</b> A large coffee, please. No milk.',
 'old-lessons.example/media/daily2.mp3', NULL),
(3, 'Daily', 'Asking the way', 'Daily English', 'Short everyday talks', '1',
 '{"data0":{"quiz":"Where is the station?","ans":{"1":"Next to the bank","2":"Behind the park"}}}',
 '{"ans0":"2"}',
 'Listen to the tourist asking the way.',
 '<b>Tourist:</b> Excuse me, where is the station?<br><b>Man:</b> It is behind the park.',
 'http://www.old-lessons.example/media/daily3.mp3', NULL),
(10, 'Medium', 'A job interview', 'Medium level', 'Longer conversations', '1',
 '{"data0":{"quiz":"Which job is the interview for?","ans":{"1":"Teacher","2":"Nurse","3":"Cook"}},"data1":{"quiz":"When can she start?","ans":{"1":"Monday","2":"Next month"}}}',
 '{"ans0":"2","ans1":"1"}',
 'Listen to the interview and answer the questions.',
 '<b>Manager:</b> Why do you want to be a nurse here?<br><b>Anna:</b> I like helping people. I can start on Monday.',
 'http://www.old-lessons.example/media/medium10.mp3', NULL),
(11, 'Medium', 'Booking a hotel room', 'Medium level', 'Longer conversations', '1',
 '{"data0":{"quiz":"How many nights does he stay?","ans":{"1":"One","2":"Two","3":"Three"}}}',
 '{"ans0":"3"}',
 'Listen to the phone call to the hotel.',
 '<b>Clerk:</b> How long will you stay?<br><b>Guest:</b> Three nights, please.',
 'http://old-lessons.example/media/medium11.mp3', NULL),
(12, 'Medium', 'Planning a weekend', 'Medium level', 'Longer conversations', '1',
 '{"data0":{"quiz":"Where do they go on Saturday?","ans":{"1":"To the beach","2":"To the mountains"}},"data1":{"quiz":"Who drives?","ans":{"1":"Tom","2":"Lisa"}}}',
 '{"ans0":"1","ans1":"2"}',
 'Listen to Tom and Lisa planning their weekend.', '0',
 'http://www.old-lessons.example/media/medium12.mp3', NULL);
