#!/usr/bin/env python3
"""Declares in src/main/AndroidManifest.xml each activity, service and receiver of src/main/java: the block between
<!--COMPONENTS--> and <!--/COMPONENTS-->. Run after adding such a class."""
import os, re
src = 'src/main/java/'
classes = {}
for d, _, fs in os.walk(src):
    for f in fs:
        if f.endswith('.java'):
            text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
            m = re.search(r'public\s+(abstract\s+)?class\s+(\w+)\s*(?:<[^>{]*>)?\s*extends\s+([\w.]+)', text)
            if m:
                pkg = re.search(r'^package\s+([\w.]+);', text, re.M).group(1)
                classes[m.group(2)] = (pkg + '.' + m.group(2), m.group(3).split('.')[-1], bool(m.group(1)))
KINDS = {'Activity': 'activity', 'AppCompatActivity': 'activity', 'FragmentActivity': 'activity',
         'Service': 'service', 'IntentService': 'service', 'JobIntentService': 'service',
         'FirebaseMessagingService': 'service', 'BroadcastReceiver': 'receiver', 'WakefulBroadcastReceiver': 'receiver'}
def kind(name, seen=()):
    if name in KINDS: return KINDS[name]
    if name in classes and name not in seen: return kind(classes[name][1], seen + (name,))
    return None
# The intent a component must receive from the system: FCM hands messages (and new tokens) to one service only.
FILTERS = {'FcmBroadcastReceiver': 'com.google.firebase.MESSAGING_EVENT'}
lines = []
for name, (fqn, sup, abstract) in sorted(classes.items(), key=lambda c: c[1][0]):
    k = kind(name)
    if not k or abstract or name == 'SplashActivity': continue
    short = fqn.replace('com.velmera.swaraj.cdms', '', 1)
    extra = ' android:permission="android.permission.BIND_JOB_SERVICE"' if sup == 'JobIntentService' else ''
    if name in FILTERS:
        lines.append('        <%s android:name="%s" android:exported="false"%s>\n            <intent-filter>\n                '
                     '<action android:name="%s" />\n            </intent-filter>\n        </%s>' % (k, short, extra, FILTERS[name], k))
    else:
        lines.append('        <%s android:name="%s" android:exported="false"%s />' % (k, short, extra))
m = open('src/main/AndroidManifest.xml').read()
m = re.sub(r'(<!--COMPONENTS-->\n).*?(\s*<!--/COMPONENTS-->)', lambda x: x.group(1) + '\n'.join(lines) + x.group(2), m, flags=re.S)
open('src/main/AndroidManifest.xml', 'w').write(m)
print(len(lines), 'components declared')
