#!/usr/bin/env python3
"""Writes the game's resources into src/main/resources: the string tables (/ldf, /EN.*.lng),
the menu table (/mt), the image, colour and font tables (/gt, /c, /f), placeholder PNGs and silent sounds.
The art is missing: each image is a placeholder of its frame size with an outline per frame
(digits get plain 3x5 glyphs). Run from the project root: python3 tools/make_resources.py"""
import os, struct, zlib

OUT = 'src/main/resources'

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

# ---- strings: id = group << 16 | index; groups are the tables of Config.suffixes
SUFFIXES = ['msg', 'lvl', 'menu', 'opt', 'ad']
TEXT = {
    0: {16: 'The snow has covered the town. Clear the streets before the next storm comes.',
        159: 'Please hold the phone upright.',
        160: 'This game runs in portrait only. Press any key to quit.'},
    1: {1: 'Level 1', 2: 'Level 2', 3: 'Level 3', 4: 'Level 4', 5: 'Level 5',
        118: 'Restart level', 124: 'Levels', 128: 'No level finished yet', 129: 'Score',
        131: 'Continue', 150: 'Tutorial'},
    2: {1: 'Main menu', 2: 'Play', 3: 'Settings', 4: 'Help', 5: 'High scores', 6: 'About',
        7: 'Story', 8: 'Exit', 9: 'New game', 10: 'Select level', 11: 'Paused',
        13: 'Quit to menu', 14: 'Save slots', 15: 'Quit the game?', 16: 'Yes', 17: 'No',
        18: 'A game for MIDP 2.0 phones', 19: 'Version', 30: 'More games', 31: 'News', 20: 'Reset scores?', 21: 'Game', 22: 'Options',
        23: 'Press * or tap the screen to resume', 24: 'Loading...',
        72: 'Challenge', 75: 'Saved game', 76: 'High score', 77: 'No high score yet'},
    3: {1: 'Settings', 2: 'Music volume', 3: 'Sound effects volume', 4: 'Vibration',
        5: 'Apply', 6: 'Cancel', 10: 'Help', 11: 'Controls', 12: 'Goal', 13: 'Units',
        14: 'Scoring', 15: 'Tips',
        21: 'Move the cursor with the arrow keys and act with the fire key. The star key pauses.',
        22: 'Clear the snow from every street of the town before the bar runs out.',
        23: 'Each slot holds a unit. Units work on the cells they stand on.',
        24: 'Cleared cells score points. Finishing fast scores more.',
        25: 'Plan the route of each unit before the storm grows.'},
    4: {3: 'Loading ad...',
        4: 'The ad server cannot be reached. Press the right soft key to quit.',
        8: 'This free game is supported by ads. Left soft key: accept and go on. '
           'Right soft key: quit.'},
}

def T(group, index):
    return group << 16 | index

def lng(group):
    strings = TEXT[group]
    n = max(strings) + 1
    body = b''.join(utf(strings.get(i, '')) for i in range(n))
    return struct.pack('>hbhi', 0, 0, n, 0) + body

# ---- menu table: item = (type, fields from index 3 on)
def title(text): return (1, [text])
def left(icon, cmd, arg=0): return (2, [icon, cmd, arg])
def right(icon, cmd, arg=0): return (3, [icon, cmd, arg])
def command(text, cmd, arg=0): return (201, [text, cmd, arg])
def text(text, align=17): return (102, [text, align])
def heading(text): return (101, [text])
def picture(image, frame, text): return (106, [image, frame, text])
def space(h): return (109, [h])
def checkbox(text, config, value): return (205, [text, 0, config, value, 0])
def slider(lo, hi, setting, step): return (206, [lo, hi, 0, setting, step, 0])

BACK = right(2, 0x1005)
HELP = [T(3, i) for i in range(21, 26)]
MENUS = {
    0: [command(T(2, 2), 0x4001), command(T(2, 3), 0x400A), command(T(2, 4), 0x4014),
        command(T(2, 5), 0x400D), command(T(2, 6), 0x401A), command(T(2, 7), 0x6010),
        command(T(2, 8), 0x5003)],
    1: [title(T(2, 2)), command(T(2, 9), 0x4005), command(T(1, 124), 0x4006), BACK],
    2: [title(T(2, 14)), command(T(2, 75), 8, 0), BACK],
    3: [text(T(2, 15)), command(T(2, 16), 0x400C), command(T(2, 17), 0x1005)],
    4: [title(T(2, 72)), command(T(2, 9), 2, 0), BACK],
    5: [title(T(2, 10)), command(T(1, 1), 2, 0), command(T(1, 2), 2, 1), BACK],
    6: [command(T(1, i + 1), 2, i) for i in range(5)] + [title(T(2, 10)), BACK],
    7: [title(T(2, 21)), command(T(1, 131), 0x1005), command(T(1, 118), 2, 0),
        command(T(2, 75), 8, 0), command(T(2, 13), 0x4000)],
    10: [title(T(3, 1)), text(T(3, 2)), slider(0, 100, 4, 10), text(T(3, 3)), slider(0, 100, 5, 10),
         checkbox(T(3, 4), 1, 1),
         command(T(3, 5), 0x1002), command(T(3, 6), 0x1003), left(0, 0x1002), right(1, 0x1003)],
    12: [],
    13: [title(T(2, 5)), BACK],
    14: [text(T(2, 20)), command(T(2, 16), 0x1005), command(T(2, 17), 0x1005)],
    20: [title(T(3, 10))] + [command(T(3, 11 + i), 0x4015 + i) for i in range(5)] + [BACK],
    26: [title(T(2, 6)), text(T(2, 18)), text(T(2, 19))],
}
for i in range(5):
    MENUS[21 + i] = [title(T(3, 11 + i)), space(6), picture(3, 0, HELP[i])]

def mt():
    out = struct.pack('b', 29)
    for i in range(29):
        items = MENUS.get(i, [])
        out += struct.pack('bb', 1, len(items))
        for kind, fields in items:
            out += struct.pack('bB', len(fields) + 3, kind)
            out += b''.join(struct.pack('>i', f) for f in fields)
    return out

# ---- images: id -> (frame width, frame height, frames, anchor, style)
IMAGES = {
    0: (120, 36, 1, 17, 'box'), 1: (120, 36, 1, 17, 'box'), 2: (16, 12, 7, 36, 'box'),
    3: (14, 14, 2, 3, 'check'), 4: (16, 8, 3, 20, 'fill'), 5: (8, 16, 1, 3, 'fill'),
    12: (48, 24, 2, 33, 'box'), 13: (48, 24, 2, 33, 'box'), 14: (48, 24, 2, 33, 'box'),
    15: (48, 24, 2, 33, 'box'), 16: (8, 8, 1, 3, 'fill'), 17: (3, 3, 4, 3, 'fill'),
    18: (4, 4, 4, 3, 'fill'), 19: (5, 5, 4, 3, 'fill'), 20: (32, 8, 1, 36, 'fill'),
    21: (32, 32, 1, 20, 'blank'), 22: (5, 5, 4, 3, 'fill'), 27: (16, 16, 18, 20, 'blank'),
    28: (16, 28, 3, 20, 'fill'), 30: (12, 12, 2, 10, 'box'), 31: (12, 16, 3, 20, 'box'),
    32: (6, 16, 1, 3, 'fill'), 33: (12, 12, 3, 3, 'box'), 34: (40, 40, 1, 20, 'box'),
    35: (40, 40, 1, 20, 'box'), 36: (40, 40, 1, 20, 'box'),
    40: (16, 16, 12, 20, 'box'), 53: (12, 12, 1, 17, 'box'),
    54: (12, 12, 2, 17, 'box'), 55: (12, 12, 1, 17, 'box'), 56: (12, 12, 2, 17, 'box'),
    62: (8, 10, 10, 6, 'digits'), 63: (8, 10, 10, 3, 'digits'), 64: (8, 10, 10, 17, 'digits'),
    65: (8, 10, 10, 6, 'box'), 216: (12, 12, 4, 3, 'box'), 217: (12, 12, 4, 3, 'box'),
    220: (16, 16, 1, 3, 'box'), 221: (16, 16, 1, 3, 'box'), 298: (8, 8, 4, 20, 'box'),
    299: (8, 8, 4, 20, 'box'),
}
GLYPHS = ['111101101101111', '010110010010111', '111001111100111', '111001111001111',
          '101101111001001', '111100111001111', '111100111101111', '111001001001001',
          '111101111101111', '111101111001111']

def png(w, h, pixel):
    rows = b''.join(b'\0' + b''.join(struct.pack('>I', pixel(x, y)) for x in range(w))
                    for y in range(h))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))

def placeholder(fw, fh, frames, style):
    def pixel(x, y):
        fx = x % fw
        if style == 'blank':
            return 0
        if style == 'fill':
            return 0xA0B8D0FF
        if style == 'digits':
            gx, gy = (fx - 1) * 3 // max(fw - 2, 1), (y - 1) * 5 // max(fh - 2, 1)
            inside = 0 < fx < fw - 1 and 0 < y < fh - 1
            return 0xFFFFFFFF if inside and GLYPHS[x // fw][gy * 3 + gx] == '1' else 0
        edge = fx in (0, fw - 1) or y in (0, fh - 1)
        if style == 'check' and x < fw and 2 < fx < fw - 3 and 2 < y < fh - 3:
            return 0xFFFF80FF  # frame 0: checked
        return 0xA0B8D0FF if edge else 0
    return png(fw * frames, fh, pixel)

def main():
    os.makedirs(OUT, exist_ok=True)
    def write(name, data):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
    write('ldf', struct.pack('bbb', 0, 1, 2) + b'EN')
    for g, suffix in enumerate(SUFFIXES):
        write('EN.%s.lng' % suffix, lng(g))
    write('mt', mt())
    gt = struct.pack('>h', len(IMAGES))
    for i, (fw, fh, frames, anchor, style) in sorted(IMAGES.items()):
        write('i%d.png' % i, placeholder(fw, fh, frames, style))
        gt += struct.pack('>h', i) + utf('i%d.png' % i) + struct.pack('>hhbb', fw, fh, frames, anchor)
    write('gt', gt)
    colors = [0x000000] * 28
    for i, c in {5: 0xFFFFFF, 6: 0x000000, 7: 0xFFFF80, 8: 0x000000, 9: 0x17305A, 10: 0xFFFFFF,
                 11: 0x000000, 13: 0xE8EEF4, 14: 0x000000, 16: 0xFFFF80, 17: 0x000000,
                 21: 0x90A0B0, 22: 0x30588C, 23: 0x6F90C0, 24: 0x203858, 25: 0xC0D0E0,
                 26: 0x17305A, 27: 0x202020}.items():
        colors[i] = c
    write('c', struct.pack('b', len(colors)) + b''.join(struct.pack('>i', c) for c in colors))
    # fonts: face, style, size (0 system; 1 bold; 0 medium, 8 small, 16 large)
    write('f', struct.pack('b', 3) + bytes([0, 1, 16, 0, 0, 8, 0, 1, 0]))
    # silent sounds: music 1 (menu), music 2 (game), effect 12; 8 kHz 8-bit mono
    for slot, seconds in ((1, 2), (2, 2), (12, 0.25)):
        n = int(8000 * seconds)
        write('snd%d.wav' % slot, b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt '
              + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8) + b'data'
              + struct.pack('<I', n) + b'\x80' * n)
    write('s0.png', png(120, 60, lambda x, y: 0xE8EEF4FF if x in (0, 119) or y in (0, 59)
                        or (x - 60) ** 2 + (y - 30) ** 2 < 300 else 0x17305AFF))

main()
